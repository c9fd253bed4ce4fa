package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.a.a.adapter.CouponAdapter;

import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;

import java.util.ArrayList;

/**
 * 我的优惠券列表，按状态分页加载："1" 可使用，"2" 已使用，"3" 已过期。After every page the listener
 * gets all coupons shown so far.
 */
public class CouponPtrListView extends PagedPtrListView<CouponInfo> {

    private String state = "1";
    private CouponLoadListener loadListener;

    public CouponPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListAdapter<CouponInfo> createAdapter(Context context) {
        return new CouponAdapter(context);
    }

    /**
     * Shows the first page of the coupons in this state.
     */
    public void loadCoupons(String state, CouponLoadListener listener) {
        this.state = state;
        this.loadListener = listener;
        reload(true);
    }

    /**
     * The state of the coupons shown.
     */
    public String getState() {
        return state;
    }

    @Override
    protected BaseEntry<ArrayList<CouponInfo>> requestPage(int pageIndex, int pageSize) {
        CouponApi api = new CouponApiImpl();
        // CouponApiImpl.getCoupons takes (state, pageIndex, pageSize).
        return api.getCoupons(state, pageIndex + "", pageSize + "");
    }

    @Override
    protected void onPageLoaded(ArrayList<CouponInfo> rows, boolean firstPage) {
        if (loadListener != null) {
            loadListener.onLoaded(adapter.getData());
        }
    }

    public interface CouponLoadListener {
        void onLoaded(ArrayList<CouponInfo> models);
    }
}
