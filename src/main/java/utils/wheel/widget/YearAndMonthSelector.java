package utils.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期时间选择：年、月、日、时、分五个滚轮。The years run from the year given to setDatas up to the
 * last date allowed: today (needEqual), yesterday (not needEqual), or ten years ahead (future).
 * Months and days past that date are not offered. It starts on the last date allowed, or on today
 * when future dates are allowed.
 */
public class YearAndMonthSelector extends BaseSelector {

    private static final int FUTURE_YEARS = 10;

    private final int yearWheel;
    private final int monthWheel;
    private final int dayWheel;
    private final int hourWheel;
    private final int minWheel;

    private int firstYear;
    // The last date that may be picked; null when any future date may.
    private Calendar lastDate;
    private int lastYear;

    public YearAndMonthSelector(Context context) {
        this(context, null);
    }

    public YearAndMonthSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        hourWheel = addWheel();
        minWheel = addWheel();
        setParams("年", "月", "日", "时", "分");
        setDatas("" + Calendar.getInstance().get(Calendar.YEAR), true, false);
    }

    /**
     * Day shown, no future dates.
     */
    public void setDatas(String code, Boolean needEqual, Boolean showHour) {
        setDatas(code, needEqual, showHour, true, false);
    }

    /**
     * @param code      first year offered, e.g. "2017"
     * @param needEqual whether today may be picked (otherwise the last date is yesterday)
     * @param showHour  whether the hour and minute wheels show
     * @param showDay   whether the day wheel shows
     * @param future    whether dates after today may be picked
     */
    public void setDatas(String code, Boolean needEqual, Boolean showHour, Boolean showDay, Boolean future) {
        Calendar today = Calendar.getInstance();
        Calendar start;
        if (future) {
            lastDate = null;
            lastYear = today.get(Calendar.YEAR) + FUTURE_YEARS;
            start = today;
        } else {
            lastDate = (Calendar) today.clone();
            if (!needEqual) {
                lastDate.add(Calendar.DAY_OF_MONTH, -1);
            }
            lastYear = lastDate.get(Calendar.YEAR);
            start = lastDate;
        }
        try {
            firstYear = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            firstYear = start.get(Calendar.YEAR);
        }
        firstYear = Math.min(firstYear, lastYear);

        setWheelVisible(dayWheel, showDay);
        setWheelVisible(hourWheel, showHour);
        setWheelVisible(minWheel, showHour);

        List<String> years = new ArrayList<String>();
        for (int y = firstYear; y <= lastYear; y++) {
            years.add("" + y);
        }
        setWheelItems(yearWheel, years, start.get(Calendar.YEAR) - firstYear);
        fillMonths(start.get(Calendar.MONTH) + 1);
        fillDays(start.get(Calendar.DAY_OF_MONTH));
        setWheelItems(hourWheel, numbers(0, 23), today.get(Calendar.HOUR_OF_DAY));
        setWheelItems(minWheel, numbers(0, 59), today.get(Calendar.MINUTE));
    }

    @Override
    protected void onWheelChanged(int wheel) {
        if (wheel == yearWheel) {
            fillMonths(getCurrentMonth());
            fillDays(getSelectedIndex(dayWheel) + 1);
        } else if (wheel == monthWheel) {
            fillDays(getSelectedIndex(dayWheel) + 1);
        }
    }

    public int getCurrentYear() {
        return firstYear + getSelectedIndex(yearWheel);
    }

    /**
     * 1 to 12.
     */
    public int getCurrentMonth() {
        return getSelectedIndex(monthWheel) + 1;
    }

    /**
     * 1 when the day wheel is hidden.
     */
    public int getCurrentDay() {
        return isWheelVisible(dayWheel) ? getSelectedIndex(dayWheel) + 1 : 1;
    }

    /**
     * 0 when the time wheels are hidden.
     */
    public int getCurrentHour() {
        return isWheelVisible(hourWheel) ? getSelectedIndex(hourWheel) : 0;
    }

    public int getCurrentMin() {
        return isWheelVisible(minWheel) ? getSelectedIndex(minWheel) : 0;
    }

    private void fillMonths(int month) {
        int maxMonth = 12;
        if (lastDate != null && getCurrentYear() == lastYear) {
            maxMonth = lastDate.get(Calendar.MONTH) + 1;
        }
        setWheelItems(monthWheel, numbers(1, maxMonth), Math.min(month, maxMonth) - 1);
    }

    private void fillDays(int day) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        int maxDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (lastDate != null && getCurrentYear() == lastYear
                && getCurrentMonth() == lastDate.get(Calendar.MONTH) + 1) {
            maxDay = lastDate.get(Calendar.DAY_OF_MONTH);
        }
        setWheelItems(dayWheel, numbers(1, maxDay), Math.min(day, maxDay) - 1);
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(i < 10 ? "0" + i : "" + i);
        }
        return list;
    }
}
