/*
 * Holds the status filter and the page index and size for the product list query, each with a
 * getter and setter; all three start at 0.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * 商品列表查询参数。
 */
public class GetProductListParams {
    private int Status;
    private int PageIndex;
    private int PageSize;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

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
}
