/*
 * Holds the paging parameters for list requests. PageSize has a setter but no getter here, and
 * neither value is range-checked.
 */
package com.evrinor.web.model.base;

/**
 * 列表分页参数。
 */
public class ListPageParams {
    private int PageIndex;
    private int PageSize;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
}
