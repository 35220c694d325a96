// Stands in for Android-PickerView's wheel (com.contrarywind:wheelview, not served on Maven Central):
// a scrolling wheel over an adapter's items, here on the platform's NumberPicker.
package com.contrarywind.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends NumberPicker {
    private WheelAdapter<?> adapter;

    /**
     * Only the Context constructor is given here, while the library's WheelView also has a Context
     * and AttributeSet constructor for inflation from XML.
     */
    public WheelView(Context context) {
        super(context);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    /** Shows the adapter's items; the current item is kept, or the last one when there are fewer. */
    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        int current = Math.min(getValue(), count - 1);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(labels);
        setValue(current);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
