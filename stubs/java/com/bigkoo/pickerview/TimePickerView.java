// Stand-in for Android-PickerView's TimePickerView (obfuscated API): a bottom sheet with year,
// month (and day) NumberPickers kept inside a date range; confirm hands the date to a_2.a(Date).
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends com.bigkoo.pickerview.e.a_2 {

    /**
     * The real TimePickerView.Type also has layouts with hour and minute wheels, such as ALL and
     * HOURS_MINS; this stub has only these two and never shows time wheels.
     */
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    /** Time-selected listener. */
    public interface a_2 {
        void a(Date date);
    }

    private final Type type;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    private int year;
    private int month; // 1..12
    private int day;
    private boolean cyclic = true;
    private a_2 listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
        min.clear();
        min.set(1900, Calendar.JANUARY, 1);
        max.clear();
        max.set(2100, Calendar.DECEMBER, 31);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button(context, "取消");
        TextView confirm = button(context, "确定");
        View spacer = new View(context);
        bar.addView(cancel);
        bar.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        sheet.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = wheel(context, wheels, "年");
        monthPicker = wheel(context, wheels, "月");
        dayPicker = wheel(context, wheels, "日");
        if (type == Type.YEAR_MONTH) {
            dayPicker.setVisibility(View.GONE);
            wheels.getChildAt(wheels.getChildCount() - 1).setVisibility(View.GONE);
        }
        sheet.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        c_3.addView(sheet);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = yearPicker.getValue();
                month = monthPicker.getValue();
                day = dayPicker.getValue();
                refresh();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A month-only pick reports the first day of that month that is in range.
                    int d = type == Type.YEAR_MONTH ? dayPicker.getMinValue() : dayPicker.getValue();
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(yearPicker.getValue(), monthPicker.getValue() - 1, d);
                    listener.a(picked.getTime());
                }
                f();
            }
        });

        a(new Date());
    }

    /** Range: dates outside [start, end] cannot be picked. A null end keeps the current one. */
    public void a(Date start, Date end) {
        if (start != null) {
            setDay(min, start);
        }
        if (end != null) {
            setDay(max, end);
        }
        if (max.before(min)) {
            max.setTime(min.getTime());
        }
        refresh();
    }

    /** Selected date (clamped to the range). */
    public void a(Date date) {
        if (date == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        refresh();
    }

    /** Whether the wheels wrap around. */
    public void a(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    // Recomputes each wheel's bounds from the range and the wheels to its left, clamping values.
    private void refresh() {
        int minY = min.get(Calendar.YEAR), maxY = max.get(Calendar.YEAR);
        int minM = min.get(Calendar.MONTH) + 1, maxM = max.get(Calendar.MONTH) + 1;
        year = clamp(year, minY, maxY);
        setBounds(yearPicker, minY, maxY, year);

        int loM = year == minY ? minM : 1;
        int hiM = year == maxY ? maxM : 12;
        month = clamp(month, loM, hiM);
        setBounds(monthPicker, loM, hiM, month);

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int loD = year == minY && month == minM ? min.get(Calendar.DAY_OF_MONTH) : 1;
        int hiD = year == maxY && month == maxM ? max.get(Calendar.DAY_OF_MONTH)
                : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = clamp(day, loD, hiD);
        setBounds(dayPicker, loD, hiD, day);
    }

    private void setBounds(NumberPicker picker, int lo, int hi, int value) {
        // Widen first so the new bounds never cross the old ones.
        picker.setMinValue(Math.min(lo, picker.getMinValue()));
        picker.setMaxValue(Math.max(hi, picker.getMaxValue()));
        picker.setMinValue(lo);
        picker.setMaxValue(hi);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static void setDay(Calendar target, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        target.clear();
        target.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF007AFF);
        int pad = dp(context, 14);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static NumberPicker wheel(Context context, LinearLayout row, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker);
        TextView label = new TextView(context);
        label.setText(unit);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setPadding(dp(context, 4), 0, dp(context, 12), 0);
        row.addView(label);
        return picker;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
