package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.a.a.adapter.BusinessShopAdapter;

import com.evrinor.web.activity.business.BusinessCategoryTwoActivity;
import com.evrinor.web.api.BusinessShopApi;
import com.evrinor.web.api.impl.BusinessShopApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.kerchin.widget.GridViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家首页：顶部是一级分类宫格（点开进入二级分类），下面是推荐商家列表，分页加载。
 * The recommended shops come 50 a page from page 0, the page BusinessShopActivity.launch loads
 * before opening the screen.
 */
public class BusinessCateGoryPtrListView extends PagedPtrListView<BusinessShopInfo> {

    private final GridViewPager categoryGrid;
    private ArrayList<BusinessCategoryInfo> categories = new ArrayList<BusinessCategoryInfo>();

    public BusinessCateGoryPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        categoryGrid = new GridViewPager(context, null);
        categoryGrid.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(categoryGrid, null, false);
    }

    @Override
    protected BaseListAdapter<BusinessShopInfo> createAdapter(Context context) {
        return new BusinessShopAdapter(context);
    }

    @Override
    protected int firstPage() {
        return 0;
    }

    @Override
    protected int pageSize() {
        return 50;
    }

    /**
     * The top-level categories and the first page of recommended shops, as the screen was opened
     * with. Either may be null.
     */
    public void setData(ArrayList<BusinessCategoryInfo> categories, ArrayList<BusinessShopInfo> shops) {
        this.categories = categories == null ? new ArrayList<BusinessCategoryInfo>() : categories;
        List<com.kerchin.widget.d> items = new ArrayList<com.kerchin.widget.d>();
        for (BusinessCategoryInfo category : this.categories) {
            items.add(new com.kerchin.widget.d(category.getCategoryName(), category.getIconImg()));
        }
        categoryGrid.a(8).a(new com.kerchin.widget.a_2() {
            @Override
            public void a(int index, int position, String name) {
                BusinessCategoryTwoActivity.start(getContext(), categories.get(index));
            }
        }).a(items);
        showFirstPage(shops);
    }

    /**
     * Back on screen: the shops may have changed, so a pull-up asks the server again even if the
     * end had been reached.
     */
    public void resume() {
        clearEndReached();
    }

    /**
     * Reloads the first page of shops, with a loading dialog or quietly.
     */
    public void refresh(boolean showDialog) {
        reload(showDialog);
    }

    @Override
    protected BaseEntry<ArrayList<BusinessShopInfo>> requestPage(int pageIndex, int pageSize) {
        BusinessShopApi api = new BusinessShopApiImpl();
        return api.getShops(pageIndex, pageSize);
    }
}
