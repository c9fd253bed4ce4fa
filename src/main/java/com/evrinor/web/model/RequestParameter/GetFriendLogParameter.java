/*
 * Holds the page index and size for the friend request log query; both are 0 until set.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * 好友申请记录分页参数。
 */
public class GetFriendLogParameter {
    private int PageIndex;
    private int PageSize;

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
