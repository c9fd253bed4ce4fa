/*
 * Holds the page index and size for the flow list query, plus a flow type that has a getter but no
 * setter, so nothing here moves it off 0.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * 收支流水分页参数。
 */
public class GetFlowsListParameter {
    private int PageIndex;
    private int PageSize;
    // 0 表示不按类型过滤
    private int FlowType;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getFlowType() {
        return FlowType;
    }
}
