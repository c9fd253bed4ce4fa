/*
 * Holds the paging and filter values for the order list query. Only page size, page index and IsTx
 * have setters; the dates, the user id, the three boxed flags and Type have getters only, so
 * nothing here sets them off null or 0.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * 订单列表查询参数。可为 null 的筛选项为 null 时不提交。
 */
public class GetOrderListParameter {
    private int PageSize;
    private int PageIndex;
    private String StartDate;
    private String EndDate;
    /**
     * Boxed so that null can mean unset, unlike the int fields, which always carry a value.
     */
    private Integer IsSplitPay;
    private Integer PayStatus;
    private Integer Finished;
    private String UserId;
    private int Type;
    private int IsTx;

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public Integer getIsSplitPay() {
        return IsSplitPay;
    }

    public Integer getPayStatus() {
        return PayStatus;
    }

    public Integer getFinished() {
        return Finished;
    }

    public String getUserId() {
        return UserId;
    }

    public int getType() {
        return Type;
    }

    public int getIsTx() {
        return IsTx;
    }

    public void setIsTx(int isTx) {
        IsTx = isTx;
    }
}
