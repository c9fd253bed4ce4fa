/*
 * One item of an order filter grid. It has a fixed name and a checked flag that callers toggle
 * with setChecked.
 */
package com.evrinor.web.model.WidgetModel;

/**
 * 订单筛选格子的一项。
 */
public class SelOrderGridInfo {
    private String ItemName;
    private boolean Checked;

    public String getItemName() {
        return ItemName;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }
}
