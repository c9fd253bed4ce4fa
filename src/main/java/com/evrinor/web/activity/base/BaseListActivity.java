/*
 * Base for list screens: it sets up a shared layout, a pull-to-refresh frame and paging state,
 * then leaves the adapter, action bar, paging permissions and data loading to subclasses. Paging
 * starts at page 1 with 20 rows. The handler's one-argument a advances the page and calls loadData
 * with isRefresh false, while the one-argument b resets to page 1 and calls it with true. The two
 * three-argument checks return the superclass result only when canRefresh or canLoadMore allows
 * it. The first data arrives as the serializable extra tag_data.
 */
package com.evrinor.web.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.app.base.res.AppResources;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.base.ListPageParams;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;

/**
 * 列表基类
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    protected CustomButtonTop actionBar;
    protected ViewFlipper viewFlipper;
    protected ListView listView;
    protected PtrClassicFrameLayout ptrLayout;

    protected BaseListAdapter<T> adapter;
    protected ArrayList<T> dataList;
    protected ListPageParams pageParams;

    private void initPageParams() {
        pageParams = new ListPageParams();
        pageParams.setPageIndex(1);
        pageParams.setPageSize(20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_baselist);
        // pageParams must exist before the handler below can run, since both callbacks change it
        // in place.
        initPageParams();

        actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        viewFlipper = (ViewFlipper) findViewById(AppResources.id.viewFlipper);
        listView = (ListView) findViewById(AppResources.id.listView);
        ptrLayout = (PtrClassicFrameLayout) findViewById(AppResources.id.ptr_layout);

        // Subclasses get the action bar before the adapter is created or any data is read.
        initActionBar(actionBar);

        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);

        ptrLayout.setPtrHandler(new b_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                // The index is incremented before loading, so page 1 becomes 2 on the first call;
                // loadData receives the shared pageParams object itself.
                pageParams.setPageIndex(pageParams.getPageIndex() + 1);
                loadData(pageParams, false);
            }

            @Override
            public boolean a(PtrFrameLayout frame, View content, View header) {
                // canRefresh returns a Boolean that is unboxed here, so a null result would throw;
                // overrides must return true or false.
                return canRefresh() ? super.a(frame, content, header) : false;
            }

            @Override
            public boolean b(PtrFrameLayout frame, View content, View header) {
                return canLoadMore() ? super.b(frame, content, header) : false;
            }

            @Override
            public void b(PtrFrameLayout frame) {
                pageParams.setPageIndex(1);
                loadData(pageParams, true);
            }
        });

        dataList = (ArrayList<T>) getIntent().getSerializableExtra("tag_data");

        adapter = createAdapter();

        // Null or empty data shows flipper child 1 and leaves the list without an adapter;
        // otherwise child 0 shows the list with the adapter filled from dataList.
        if (dataList == null || dataList.size() == 0) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
            adapter.setData(dataList);
            listView.setAdapter(adapter);
        }
    }

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract void initActionBar(CustomButtonTop actionBar);

    protected abstract Boolean canRefresh();

    protected abstract Boolean canLoadMore();

    protected abstract void loadData(ListPageParams params, boolean isRefresh);
}
