/*
 * One entry of the dividend type menu. It pairs the ActionType filter value with the name that is
 * displayed for it.
 */
package com.evrinor.web.model.ResponseModel.dividend;

/**
 * 分红类型菜单项：ActionType 是按类型筛选分红列表时传的值。
 */
public class DividendMenuInfo {
    private int ActionType;
    private String TypeName;

    public int getActionType() {
        return ActionType;
    }

    public String getTypeName() {
        return TypeName;
    }
}
