/*
 * Shows a paged list of payment flows, starting from a first page passed in the intent, with
 * pull-to-refresh handled by PtrClassicFrameLayout. The handler's a and b overrides change the
 * shared listParameter page index and call loadFlows, which runs a FlowsDisplayTask whose
 * inherited background step calls ApiClient.getPaymentFlows with that parameter. showFlows then
 * merges the rows into the adapter and picks the ViewFlipper child: 0 for the list, 1 when the
 * intent had no rows, 2 when an empty first page comes back. The page index is advanced before a
 * request and stepped back when it fails.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.PaymentFlowAdapter;
import cn.com.app.lib.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.RequestParameter.GetFlowsListParameter;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;

/**
 * the nullah flows
 */

public class NullahFlowsActivity extends BaseActivity {

    private ViewFlipper flipper;
    private ListView listView;
    private PaymentFlowAdapter adapter;
    ArrayList<PaymentFlowListItem> flowList;
    private PtrClassicFrameLayout refreshLayout;

    /**
     * Shared by both refresh callbacks and showFlows: pageIndex is the page last requested,
     * starting at 1, with 20 rows per page.
     */
    private GetFlowsListParameter listParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_nullahflows);

        listParameter = new GetFlowsListParameter();
        listParameter.setPageIndex(1);
        listParameter.setPageSize(20);

        flipper = (ViewFlipper) findViewById(AppResources.id.viewFlipper);
        listView = (ListView) findViewById(AppResources.id.flowsListView);

        refreshLayout = (PtrClassicFrameLayout) findViewById(AppResources.id.ptr_layout);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(500);
        refreshLayout.setPtrHandler(new b_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                // Advancing before the request lets showFlows see the new page number; a failed
                // response steps it back, so a failed request for page 3 leaves the index at 2.
                listParameter.setPageIndex(listParameter.getPageIndex() + 1);
                loadFlows(false);
            }

            @Override
            public void b(PtrFrameLayout frame) {
                // Resetting to 1 makes showFlows replace the adapter's rows instead of appending
                // to them.
                listParameter.setPageIndex(1);
                loadFlows(true);
            }
        });

        // The first page arrives through the intent. A null or empty list shows flipper child 1;
        // the adapter is then made when a later page brings rows.
        flowList = (ArrayList<PaymentFlowListItem>) getIntent().getSerializableExtra("tag_data");
        if (flowList == null || flowList.size() == 0) {
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(0);
            adapter = new PaymentFlowAdapter(this);
            adapter.setData(flowList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * clear is passed to the task as its isProgress argument: the a override passes false and the
     * b override passes true.
     */
    private void loadFlows(boolean clear) {
        new FlowsDisplayTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, clear)
                .execute(listParameter);
    }

    private class FlowsDisplayTask extends FlowsFetchTask {
        public FlowsDisplayTask(Context context, int messageId, int failedMessageId, boolean isProgress) {
            super(context, messageId, failedMessageId, isProgress);
        }

        @Override
        public void onResult(BaseEntry<ArrayList<PaymentFlowListItem>> entry) {
            showFlows(entry);
        }

        @Override
        public void onFailed() {
            showFlows(null);
        }

        public void showFlows(BaseEntry<ArrayList<PaymentFlowListItem>> entry) {
            if (refreshLayout.c())
                refreshLayout.d();
            // A null entry, which comes from a fetch that threw, or a status other than "1" leaves
            // the list unchanged. The index is decremented only when above 1, so it never goes
            // below the first page.
            if (entry == null || !"1".equals(entry.getStatus())) {
                if (listParameter.getPageIndex() > 1)
                    listParameter.setPageIndex(listParameter.getPageIndex() - 1);
                return;
            }
            if (entry.getStatus().equals("1")) {
                // An empty page after the first means there are no more rows and shows a toast. An
                // empty first page switches to flipper child 2 instead.
                if (entry.getData().size() == 0) {
                    if (listParameter.getPageIndex() > 1)
                        ToastUtils.showShortToast(context, "没有更多了");
                    else
                        flipper.setDisplayedChild(2);
                } else {
                    // The adapter is still null when the intent carried no rows, so it is created
                    // here with an empty list before any rows are added.
                    if (adapter == null) {
                        adapter = new PaymentFlowAdapter(NullahFlowsActivity.this);
                        adapter.setData(new ArrayList<PaymentFlowListItem>());
                        listView.setAdapter(adapter);
                    }
                    // Later pages are appended to the adapter's current list, while page 1
                    // replaces it. For example, loading page 2 after 20 rows gives 40 rows, but a
                    // reset shows only the new page.
                    if (listParameter.getPageIndex() > 1) {
                        adapter.getData().addAll(entry.getData());
                    } else {
                        adapter.setData(entry.getData());
                    }
                    adapter.notifyDataSetChanged();
                    // Showing child 0 here also replaces the empty-state child shown at startup
                    // once rows arrive.
                    flipper.setDisplayedChild(0);
                }
            }
        }
    }

    /**
     * Subclasses supply onResult. This class only fetches one page with the given parameter
     * and returns null on any exception.
     */
    public abstract static class FlowsFetchTask extends BaseLoadingTask<GetFlowsListParameter, BaseEntry<ArrayList<PaymentFlowListItem>>> {

        public FlowsFetchTask(Context context, int messageId, int failedMessageId, boolean isProgress) {
            super(context, messageId, failedMessageId, isProgress);
        }

        @Override
        public BaseEntry<ArrayList<PaymentFlowListItem>> doInBackground(GetFlowsListParameter... params) {
            MerchantApi api;

            // A new ApiClient is made for each call, and only params[0] is used. Any exception is
            // printed and turned into a null return, which showFlows covers with its null check.
            api = new ApiClient();
            try {
                return api.getPaymentFlows(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
