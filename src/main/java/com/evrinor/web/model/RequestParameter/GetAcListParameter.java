/*
 * Carries the category and the page index and size for the activity list query; the fields have
 * setters only and start at 0.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * 活动列表查询参数。
 */
public class GetAcListParameter {
    private int Category;
    private int PageIndex;
    private int PageSize;

    public void setCategory(int category) {
        Category = category;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
}
