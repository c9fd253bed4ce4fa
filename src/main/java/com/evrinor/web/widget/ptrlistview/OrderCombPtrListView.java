package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.a.a.adapter.CombOrderAdapter;

import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.RequestParameter.GetOrderListParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CombOrderItemInfo;

import java.util.ArrayList;

/**
 * 账目订单列表（合并订单），分页加载。setIsTx chooses which orders: the value goes to the server as
 * "istx". The top view scrolls along with the orders.
 */
public class OrderCombPtrListView extends PagedPtrListView<CombOrderItemInfo> {

    private int isTx;
    private View topView;

    public OrderCombPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListAdapter<CombOrderItemInfo> createAdapter(Context context) {
        return new CombOrderAdapter(context);
    }

    public void setIsTx(int isTx) {
        this.isTx = isTx;
    }

    /**
     * Moves the view to the top of the list, so it scrolls and is pulled with the orders.
     */
    public void setTopView(View view) {
        if (topView != null) {
            listView.removeHeaderView(topView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        topView = view;
        listView.addHeaderView(view);
    }

    /**
     * Reloads the first page, showing the pull header while it loads.
     */
    public void refresh() {
        e();
    }

    @Override
    protected BaseEntry<ArrayList<CombOrderItemInfo>> requestPage(int pageIndex, int pageSize) {
        GetOrderListParameter parameter = new GetOrderListParameter();
        parameter.setPageIndex(pageIndex);
        parameter.setPageSize(pageSize);
        parameter.setIsTx(isTx);
        MerchantApi api = new ApiClient();
        return api.getOrderList(parameter);
    }
}
