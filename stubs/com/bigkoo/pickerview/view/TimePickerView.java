// Stands in for Android-PickerView (com.contrarywind:Android-PickerView, not served on Maven Central):
// a year/month/day/hour/minute/second wheel picker with 取消/确定, shown inside options.decorView.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final PickerOptions options;
    private final LinearLayout rootView;
    private final WheelView[] wheels = new WheelView[6];
    private View clickView;
    private boolean showing;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setFocusable(true);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = button(context, "确定");
        submit.setOnClickListener(v -> {
            if (options.timeSelectListener != null) {
                options.timeSelectListener.onTimeSelect(getTime().getTime(), clickView);
            }
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rootView.addView(bar);

        LinearLayout row = new LinearLayout(context);
        Calendar now = Calendar.getInstance();
        int[][] ranges = {{START_YEAR, END_YEAR}, {1, 12}, {1, now.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setAdapter(new NumericWheelAdapter(ranges[i][0], ranges[i][1]));
            wheel.setCurrentItem(values[i] - ranges[i][0]);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        // the day wheel follows the month's length
        WheelView.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> {
            Calendar month = getTime();
            month.set(Calendar.DAY_OF_MONTH, 1);
            wheels[2].setAdapter(new NumericWheelAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
        };
        wheels[0].setOnValueChangedListener(monthChanged);
        wheels[1].setOnValueChangedListener(monthChanged);
        rootView.addView(row);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** The picked time; a day past the month's end is the month's last day, hidden wheels count as 0. */
    private Calendar getTime() {
        int[] v = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            v[i] = options.type[i] || i < 3 ? (Integer) wheels[i].getAdapter().getItem(wheels[i].getCurrentItem()) : 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(v[0], v[1] - 1, 1, v[3], v[4], v[5]);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(v[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar;
    }

    /** Shows the picker in options.decorView; v is handed to the listener. */
    public void show(View v, boolean withAnim) {
        clickView = v;
        if (showing) {
            return;
        }
        // withAnim is ignored: the view is added at once, where the library plays its show
        // animation.
        showing = true;
        options.decorView.addView(rootView);
        rootView.requestFocus();
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        options.decorView.removeView(rootView);
    }
}
