/*
 * Wraps a YearAndMonthSelector in a picker with confirm and cancel buttons and hands the chosen
 * date and time to an optional listener. Callers configure the selector through one of the
 * setDatas methods and then call showPicker, which runs d(). On confirm, the listener receives
 * day, month, year, hour and minute read from the selector at that moment, and f() is called.
 * Cancel only calls f().
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.app.base.res.AppResources;
import utils.wheel.widget.YearAndMonthSelector;

public class DateTimeDialog extends com.bigkoo.pickerview.e.a_2 {

    private Context context;
    private OnDateTimeSelectedListener dateTimeListener;
    private YearAndMonthSelector dateTimeSelector;
    private View confirmView;
    private View cancelView;

    public DateTimeDialog(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(AppResources.layout.seldateitemview, c_3);
        dateTimeSelector = (YearAndMonthSelector)b(AppResources.id.selector);
        confirmView = b(AppResources.id.enterView);
        cancelView = b(AppResources.id.cancelView);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go in the order day, month, year, hour, min to match
                // OnDateTimeSelectedListener. Reordering the getters would pass, for example, a
                // month where a day is expected.
                if(dateTimeListener != null)
                    dateTimeListener.onDateTimeSelected(
                            dateTimeSelector.getCurrentDay(), dateTimeSelector.getCurrentMonth(),
                            dateTimeSelector.getCurrentYear(), dateTimeSelector.getCurrentHour(),
                            dateTimeSelector.getCurrentMin());
                f();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f();
            }
        });
    }

    public void showPicker() {
        d();
    }

    /**
     * Shorthand for setDatasWithFlag with showHour fixed to false.
     */
    public void setDatas(String code, Boolean needEqual) {
        setDatasWithFlag(code, needEqual, false);
    }

    public void setDatasWithFlag(String code, Boolean needEqual, Boolean showHour) {
        dateTimeSelector.setDatas(code, needEqual, showHour);
    }

    /**
     * Uses the selector's five-argument setDatas overload, so showDay and future are passed along
     * too. The other two setters use the three-argument one.
     */
    public void setDatasWithTime(String code, Boolean needEqual, Boolean showHour, Boolean showDay, Boolean future) {
        dateTimeSelector.setDatas(code, needEqual, showHour, showDay, future);
    }

    public void setDateTimeListener(OnDateTimeSelectedListener dateTimeListener) {
        this.dateTimeListener = dateTimeListener;
    }

    public interface OnDateTimeSelectedListener {
        public void onDateTimeSelected(int day, int month, int year, int hour, int min);
    }

}
