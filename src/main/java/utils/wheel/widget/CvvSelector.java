/*
 * Card expiry picker built on BaseSelector, with two wheels. The month wheel runs 01 to 12 with
 * the unit 月. The year wheel runs from the current year through twenty years later with the unit
 * 年. It starts on the current month and the current year. The getters turn the selected wheel
 * positions back into a month number and a full year.
 */
package utils.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 信用卡有效期选择：月份和年份两个滚轮，年份从今年起往后二十年。
 */
public class CvvSelector extends BaseSelector {

    private static final int YEARS = 20;

    private int firstYear;
    private int monthWheel;
    private int yearWheel;

    public CvvSelector(Context context) {
        super(context);
        init();
    }

    public CvvSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR);
        monthWheel = addWheel();
        yearWheel = addWheel();
        setParams("月", "年");

        List<String> months = new ArrayList<String>();
        for (int m = 1; m <= 12; m++) {
            months.add(m < 10 ? "0" + m : "" + m);
        }
        List<String> years = new ArrayList<String>();
        // The loop is inclusive, so a first year Y gives Y to Y+20: 21 entries, not 20.
        for (int y = firstYear; y <= firstYear + YEARS; y++) {
            years.add("" + y);
        }
        // Calendar.MONTH is zero-based, so it is already the index of the current month. In March
        // it is 2, which selects "03".
        setWheelItems(monthWheel, months, now.get(Calendar.MONTH));
        setWheelItems(yearWheel, years, 0);
    }

    /**
     * 1 to 12.
     */
    public int getCurrentMonth() {
        // The month wheel is never empty, so the index is 0 to 11 and never -1. Adding 1 gives 1
        // to 12.
        return getSelectedIndex(monthWheel) + 1;
    }

    /**
     * The full year, e.g. 2027.
     */
    public int getCurrentYear() {
        // Position 0 is firstYear, so position 3 gives firstYear + 3.
        return firstYear + getSelectedIndex(yearWheel);
    }
}
