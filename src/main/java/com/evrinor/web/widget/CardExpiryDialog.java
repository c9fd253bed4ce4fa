/*
 * Shows a month-and-year picker inflated into c_3 and reports the choice through an optional
 * listener. The constructor inflates the layout, finds the selector and both buttons with b(), and
 * wires the buttons. showPicker calls d(), while both buttons and dismissPicker call f().
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.app.base.res.AppResources;
import utils.wheel.widget.CvvSelector;

public class CardExpiryDialog extends com.bigkoo.pickerview.e.a_2 {

    private Context context;
    private OnMonthYearSelectedListener monthYearListener;
    private CvvSelector cvvSelector;
    private View confirmView;
    private View cancelView;


    public CardExpiryDialog(Activity context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(AppResources.layout.selcvvitemview, c_3);
        cvvSelector = (CvvSelector)b(AppResources.id.selector);
        confirmView = b(AppResources.id.enterView);
        cancelView = b(AppResources.id.cancelView);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and year are read from the selector at click time, not when the picker
                // opens. Without a listener, confirm only calls f().
                if(monthYearListener != null)
                    monthYearListener.onMonthYearSelected(cvvSelector.getCurrentMonth(), cvvSelector.getCurrentYear());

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

    public void dismissPicker() {
        f();
    }

    public void setMonthYearListener(OnMonthYearSelectedListener monthYearListener) {
        this.monthYearListener = monthYearListener;
    }

    /**
     * Receives month first, then year, as the ints the selector reports.
     */
    public interface OnMonthYearSelectedListener {
        public void onMonthYearSelected(int month, int year);
    }

}
