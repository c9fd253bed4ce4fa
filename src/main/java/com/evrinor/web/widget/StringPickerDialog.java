/*
 * Lets the user pick one string from a list on a wheel selector and reports it as its position in
 * that list. The constructor seeds the selection with the first item, gives the list to the
 * selector and tracks changes through the selector's change listener. Confirm passes the index as
 * a string and calls f(); cancel only calls f().
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import cn.com.app.base.res.AppResources;
import utils.wheel.widget.BaseSelector;

public class StringPickerDialog extends com.bigkoo.pickerview.e.a_2 {

    private Context context;
    private OnStringSelectedListener stringListener;
    private StringItemSelector selector;
    private String selectedItem;
    private View confirmView;
    private View cancelView;

    public StringPickerDialog(Activity context, final ArrayList<String> items) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(AppResources.layout.selstringitemview, c_3);
        selector = (StringItemSelector)b(AppResources.id.selector);
        confirmView = b(AppResources.id.enterView);
        cancelView = b(AppResources.id.cancelView);

        // An empty list throws IndexOutOfBoundsException here. Because the first item is the seed,
        // confirming without scrolling reports "0".
        selectedItem = items.get(0);
        selector.setDatas(items);
        selector.setParams("", "", "", "");
        selector.setAreasChangeListener(new BaseSelector.AreasChangeListener() {

            @Override
            public void onAreasChanged(Object value, Object value1, Object value2) {
                // Only the first value is used; the other two are ignored.
                selectedItem = (String)value;
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf returns the first match, so in ["A", "B", "A"] picking the last "A"
                // reports "0". The index is sent as a string, for example "2".
                if(stringListener != null && selectedItem != null)
                    stringListener.onStringSelected(items.indexOf(selectedItem) + "");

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

    public void setStringListener(OnStringSelectedListener stringListener) {
        this.stringListener = stringListener;
    }

    public interface OnStringSelectedListener {
        public void onStringSelected(String string);
    }

}
