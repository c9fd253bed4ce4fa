package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import utils.wheel.widget.BaseSelector;

/**
 * 单列文字滚轮。The AreasChangeListener gets the chosen text as its first value.
 */
public class StringItemSelector extends BaseSelector {

    private final int wheel;

    public StringItemSelector(Context context) {
        this(context, null);
    }

    public StringItemSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = addWheel();
    }

    /**
     * Shows the texts and selects the first.
     */
    public void setDatas(ArrayList<String> items) {
        setWheelItems(wheel, items, 0);
    }
}
