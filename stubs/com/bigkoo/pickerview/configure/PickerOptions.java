// Stands in for Android-PickerView (com.contrarywind:Android-PickerView, not served on Maven Central):
// the options of a picker, with the fields the app sets.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** the view the picker is shown in */
    public ViewGroup decorView;
    /** which wheels show: year, month, day, hours, minutes, seconds */
    public boolean[] type = {true, true, true, false, false, false};

    /**
     * buildType is ignored in this stub, while the library uses it to choose its time or options
     * layout.
     */
    public PickerOptions(int buildType) {
    }
}
