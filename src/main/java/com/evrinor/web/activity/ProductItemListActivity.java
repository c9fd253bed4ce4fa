/*
 * Runs a paged, tabbed product list in which every load goes through loadProducts. That method
 * builds the request from the current status and hands it to a LoadProductsTask, which remembers
 * the page and tab it was started for. Three fields drive the screen together: status picks the
 * tab, pageIndex is the last page merged into products, and mode switches the bottom bars and the
 * adapter. While mode isn't normal, pulls and incoming pages are also blocked. Row callbacks,
 * batch actions and pull gestures all end in either a reload of page 1 or a request for the next
 * page. Batch and sort saves run their own tasks and return the screen to normal mode on success,
 * and only the batch task then reloads page 1.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import cn.com.a.a.adapter.ProductAdapter;
import cn.com.a.a.adapter.ProductListAdapter;
import cn.com.app.base.res.AppResources;
import cn.com.app.core.touch.DragHelper;
import cn.com.app.core.touch.ItemTouchCallback;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ProductMorePickerView;
import com.evrinor.web.widget.ProductShareDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理: the shop's products, on shelf (status 1) or off shelf (status -1), 20 a page from
 * /Product/GetList; pull down reloads, pull up loads the next page. Each row edits, shelves,
 * shares, deletes or opens more actions (ProductAdapter). 批量管理 selects rows to shelve or delete
 * together; 排序 lets rows be dragged or put on top, then saves the order. The list reloads when
 * the screen comes back (after adding or editing a product).
 */
public class ProductItemListActivity extends BaseActivity {

    /**
     * The three mode values are handed to adapter.setMode unchanged, so the adapter works from
     * these same numbers.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_SELECT = 1;
    private static final int MODE_SORT = 2;
    /**
     * Rows asked for in each request. A later page that comes back with no rows leaves pageIndex
     * where it was (see onResult).
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Kept for the anonymous listeners below, where this would name the listener rather than the
     * activity.
     */
    private Activity activity = this;
    private CustomButtonTop actionBar;
    private TextView onSaleTabView;
    private TextView offShelfTabView;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView productListView;
    private TextView emptyView;
    private View normalBarLayout;
    private View batchBarLayout;
    private View sortBarLayout;
    private TextView batchShelveView;

    private ProductAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The list handed to the adapter at setup. Page loads and the delete callback change it, and
     * the sort save reads its order.
     */
    private List<ProductInfo> products = new ArrayList<ProductInfo>();
    /**
     * 1 for the on-shelf tab, -1 for off-shelf. It changes only in selectTab and is sent as the
     * request's status.
     */
    private int status = 1;
    /**
     * Last page merged into products; the next-page handler asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    private int mode = MODE_NORMAL;

    public static void start(Context context) {
        Intent starter = new Intent(context, ProductItemListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_product_itemlist);
        setupWindow(false);

        actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        onSaleTabView = (TextView) findViewById(AppResources.id.onSaleTabView);
        offShelfTabView = (TextView) findViewById(AppResources.id.offShelfTabView);
        ptrLayout = (PtrClassicFrameLayout) findViewById(AppResources.id.ptr_layout);
        productListView = (RecyclerView) findViewById(AppResources.id.productListView);
        emptyView = (TextView) findViewById(AppResources.id.emptyView);
        normalBarLayout = findViewById(AppResources.id.normalBarLayout);
        batchBarLayout = findViewById(AppResources.id.batchBarLayout);
        sortBarLayout = findViewById(AppResources.id.sortBarLayout);
        batchShelveView = (TextView) findViewById(AppResources.id.batchShelveView);

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProductActivity.start(activity);
            }
        });

        setupList();
        bindListeners();
        // The first load shows the loading dialog; reloads from pulls, callbacks and onRestart
        // pass false.
        loadProducts(1, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from adding, editing or the details: the products may have changed.
        if (mode == MODE_NORMAL) {
            // In select or sort mode nothing is reloaded, so the current selection or unsaved
            // order stays as it is.
            loadProducts(1, false);
        }
    }

    private void setupList() {
        // onStartDrag reads itemTouchHelper when a drag begins, not when the adapter is built, so
        // assigning it in the next statement is enough.
        adapter = new ProductAdapter(this, new DragHelper() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                itemTouchHelper.startDrag(holder);
            }
        }, products);
        // Rows move only by their handle in sort mode, and are never swiped away.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        });
        adapter.setSelectionListener(new ProductAdapter.ProductViewHolder.SelectionListener() {
            @Override
            public void onSelected() {
            }

            @Override
            public void onCleared() {
                // A dropped row only moved: rebind so every row's buttons act on the product now
                // shown there.
                productListView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        adapter.setStatusCallback(new ProductListAdapter.OnShelfStatusChangedListener() {
            @Override
            public void onShelfStatusChanged(int position) {
                // The product now belongs to the other tab.
                loadProducts(1, false);
            }
        });
        adapter.setDeleteCallback(new ProductListAdapter.OnProductDeletedListener() {
            @Override
            public void onProductDeleted(int position) {
                // position indexes products directly. Once the last row goes, the empty view
                // shows.
                products.remove(position);
                adapter.notifyDataSetChanged();
                showEmptyIfNone();
            }
        });
        adapter.setMoreCallback(new ProductListAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(ProductInfo product) {
                ProductMorePickerView picker = new ProductMorePickerView(activity, product, "确认删除?");
                picker.setListener(new ProductMorePickerView.ProductActionListener() {
                    @Override
                    public void onShare(ProductInfo product) {
                        new ProductShareDialog(activity, product).show();
                    }

                    @Override
                    public void onChanged(ProductInfo product) {
                        // Any change made from the picker reloads page 1 without a dialog; sharing
                        // changes nothing and doesn't reload.
                        loadProducts(1, false);
                    }
                });
                picker.c();
            }
        });
        productListView.setLayoutManager(new LinearLayoutManager(this));
        productListView.setAdapter(adapter);
        // Attaching the helper is what lets startDrag from a row move rows through
        // ItemTouchCallback.
        itemTouchHelper.attachToRecyclerView(productListView);

        // Pull tuning: 1.7 is the pull resistance, 1.2 is how many header heights must be pulled
        // to trigger, and both close durations are in milliseconds.
        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.setPtrHandler(new b_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                // Asks for the page after pageIndex. For example, after pages 1 and 2 have loaded
                // this requests page 3, and pageIndex moves to 3 only if that page has rows.
                loadProducts(pageIndex + 1, false);
            }

            @Override
            public void b(PtrFrameLayout frame) {
                // Page 1 replaces the whole list, and onResult resets pageIndex to 1.
                loadProducts(1, false);
            }

            // While rows are being selected or sorted the list is not reloaded under them.
            @Override
            public boolean a(PtrFrameLayout frame, View content, View header) {
                return mode == MODE_NORMAL && super.a(frame, content, header);
            }

            @Override
            public boolean b(PtrFrameLayout frame, View content, View footer) {
                return mode == MODE_NORMAL && super.b(frame, content, footer);
            }
        });
    }

    private void bindListeners() {
        onSaleTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        offShelfTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(-1);
            }
        });
        findViewById(AppResources.id.batchView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_SELECT);
            }
        });
        findViewById(AppResources.id.sortView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two rows (for example one) there is no order to change, so sort
                // mode isn't entered.
                if (products.size() < 2) {
                    ToastUtils.showShortToast(activity, "商品少于两件，无需排序");
                    return;
                }
                setMode(MODE_SORT);
            }
        });
        findViewById(AppResources.id.batchDoneView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_NORMAL);
            }
        });
        batchShelveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> guids = adapter.getSelectedGuids();
                if (guids == null) {
                    ToastUtils.showShortToast(activity, "请先选择商品");
                    return;
                }
                // The selected products go to the other shelf state.
                final String target = status == 1 ? "-1" : "1";
                // On the on-shelf tab (status 1) this asks to take the products off and sends
                // "-1"; on the off-shelf tab it asks to shelve them and sends "1".
                confirm(status == 1 ? "确认下架所选商品?" : "确认上架所选商品?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is copied into a new list when the dialog is confirmed, so
                        // the task keeps that list even if the adapter's own list changes later.
                        new BatchTask(activity, new ArrayList<String>(guids), target)
                                .execute(new Void[0]);
                    }
                });
            }
        });
        findViewById(AppResources.id.batchDeleteView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> guids = adapter.getSelectedGuids();
                if (guids == null) {
                    ToastUtils.showShortToast(activity, "请先选择商品");
                    return;
                }
                confirm("确认删除所选商品?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null target makes BatchTask delete the products instead of changing
                        // their shelf state.
                        new BatchTask(activity, new ArrayList<String>(guids), null)
                                .execute(new Void[0]);
                    }
                });
            }
        });
        findViewById(AppResources.id.sortCancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the order from before sorting.
                setMode(MODE_NORMAL);
            }
        });
        findViewById(AppResources.id.sortSaveView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing was moved since sort mode began, it leaves sort mode without sending
                // a request.
                if (!adapter.hasChanges()) {
                    setMode(MODE_NORMAL);
                    return;
                }
                // The order sent is the current order of products, first row first, with one guid
                // per product.
                ArrayList<String> guids = new ArrayList<String>();
                for (ProductInfo product : products) {
                    guids.add(product.getProGuid());
                }
                new SortTask(activity, guids).execute(new Void[0]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select or sort mode; only a back press in normal mode closes the
        // screen.
        if (mode != MODE_NORMAL) {
            setMode(MODE_NORMAL);
            return;
        }
        super.onBackPressed();
    }

    private void selectTab(int tabStatus) {
        // Tapping the tab already shown does nothing, so nothing is reloaded.
        if (tabStatus == status) {
            return;
        }
        status = tabStatus;
        onSaleTabView.setTextColor(getResources().getColor(status == 1 ? AppResources.color.c1_tab_selected : AppResources.color.c1_tab_normal));
        offShelfTabView.setTextColor(getResources().getColor(status == 1 ? AppResources.color.c1_tab_normal : AppResources.color.c1_tab_selected));
        batchShelveView.setText(status == 1 ? "下架" : "上架");
        // Normal mode is set before loading, because LoadProductsTask drops any page that arrives
        // outside normal mode.
        setMode(MODE_NORMAL);
        // The old tab's rows are cleared at once, so they aren't shown or acted on while the new
        // tab loads.
        products.clear();
        adapter.notifyDataSetChanged();
        loadProducts(1, true);
    }

    /**
     * Normal, select or sort. Leaving sort without saving puts the old order back (the adapter
     * keeps it).
     */
    private void setMode(int newMode) {
        // If the mode is unchanged, nothing happens: the bars and the adapter are not reset.
        if (newMode == mode) {
            return;
        }
        mode = newMode;
        adapter.setMode(newMode);
        normalBarLayout.setVisibility(newMode == MODE_NORMAL ? View.VISIBLE : View.GONE);
        batchBarLayout.setVisibility(newMode == MODE_SELECT ? View.VISIBLE : View.GONE);
        sortBarLayout.setVisibility(newMode == MODE_SORT ? View.VISIBLE : View.GONE);
        // The add-product menu button shows only in normal mode.
        actionBar.setMenuBtnVisible(newMode == MODE_NORMAL);
    }

    /**
     * Both buttons dismiss the dialog; only the first one then runs onConfirm, after the dismiss.
     */
    private void confirm(String message, final View.OnClickListener onConfirm) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage("提示", message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showEmptyIfNone() {
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The request takes the tab from status at call time, and the task gets that same status so a
     * late answer can be matched to its tab.
     */
    private void loadProducts(int page, boolean showDialog) {
        GetProductListParams params = new GetProductListParams();
        params.setStatus(status);
        params.setPageIndex(page);
        params.setPageSize(PAGE_SIZE);
        new LoadProductsTask(activity, page, status, showDialog).execute(params);
    }

    /**
     * Called at the start of every result and on every failure, so it runs even for pages that are
     * then dropped.
     */
    private void finishPull() {
        if (ptrLayout.c()) {
            ptrLayout.d();
        }
    }

    /**
     * One page of products: page 1 replaces the list, a later page is added below it.
     */
    private class LoadProductsTask extends BaseLoadingTask<GetProductListParams, BaseEntry<List<ProductInfo>>> {
        private final int page;
        private final int tabStatus;

        public LoadProductsTask(Context context, int page, int tabStatus, boolean showDialog) {
            // showDialog picks whether the loading dialog shows; the two strings are the loading
            // text and the failure text.
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, showDialog);
            this.page = page;
            this.tabStatus = tabStatus;
        }

        @Override
        public BaseEntry<List<ProductInfo>> doInBackground(GetProductListParams... params) {
            MerchantApi api = new ApiClient();
            try {
                // Any ExError or other exception is printed, and null is returned.
                return api.getProductList(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<List<ProductInfo>> result) {
            finishPull();
            // A page of the other tab, asked for before the tab was switched, is dropped.
            if (tabStatus != status || mode != MODE_NORMAL) {
                return;
            }
            // Only status "1" counts as success. Any other status shows the server message and
            // keeps the list as it was.
            if (!result.getStatus().equals("1")) {
                ToastUtils.showToast(ProductItemListActivity.this, result.getMsg());
                return;
            }
            // Null data counts as no rows; on page 1 that empties the list and shows the empty
            // view.
            List<ProductInfo> rows = result.getData() == null ? new ArrayList<ProductInfo>() : result.getData();
            // Worked case: 20 rows on page 1 plus 7 on page 2 gives 27 rows with pageIndex 2. An
            // empty page 3 leaves both unchanged, so the next pull asks for page 3 again.
            if (page == 1) {
                products.clear();
                products.addAll(rows);
                pageIndex = 1;
            } else if (rows.size() == 0) {
                ToastUtils.showShortToast(ProductItemListActivity.this, "没有更多了");
            } else {
                products.addAll(rows);
                pageIndex = page;
            }
            adapter.notifyDataSetChanged();
            showEmptyIfNone();
        }

        @Override
        public void onFailed() {
            finishPull();
        }
    }

    /**
     * Shelves (target "1"), takes off (target "-1") or, with no target, deletes the selected
     * products together; on success the list is reloaded.
     */
    private class BatchTask extends BaseLoadingTask<Void, BaseEntry> {
        private final ArrayList<String> guids;
        private final String target;

        public BatchTask(Context context, ArrayList<String> guids, String target) {
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            this.guids = guids;
            this.target = target;
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                if (target == null) {
                    // A null target deletes by guid; otherwise target is sent as the new status
                    // for every guid.
                    return api.removeItems(guids);
                }
                return api.setProductsStatus(guids, target);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // On success the toast matches the action: null means deleted, "-1" means taken off,
            // and anything else means shelved.
            if (result.getStatus().equals("1")) {
                if (target == null) {
                    ToastUtils.showShortToast(ProductItemListActivity.this, "删除成功");
                } else if (target.equals("-1")) {
                    ToastUtils.showShortToast(ProductItemListActivity.this, "下架成功");
                } else {
                    ToastUtils.showShortToast(ProductItemListActivity.this, "上架成功");
                }
                // Normal mode is set before reloading, since pages that arrive in select mode
                // would be dropped.
                setMode(MODE_NORMAL);
                loadProducts(1, false);
            } else {
                ToastUtils.showToast(ProductItemListActivity.this, result.getMsg());
            }
        }
    }

    /**
     * Saves the products' order as shown (/Product/Sort).
     */
    private class SortTask extends BaseLoadingTask<Void, BaseEntry> {
        private final ArrayList<String> guids;

        public SortTask(Context context, ArrayList<String> guids) {
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            this.guids = guids;
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                // Sends the guids, in display order, through cancelOrders.
                return api.cancelOrders(guids);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                ToastUtils.showShortToast(ProductItemListActivity.this, "排序已保存");
                // The new order stays: the adapter forgets the old one.
                adapter.resetProducts();
                // Mode and bars are set directly here. The batch bar needs no change because sort
                // mode already hides it, and no reload follows, since the rows already show the
                // saved order.
                mode = MODE_NORMAL;
                normalBarLayout.setVisibility(View.VISIBLE);
                sortBarLayout.setVisibility(View.GONE);
                actionBar.setMenuBtnVisible(true);
            } else {
                // On failure sort mode stays, so the order can be saved again or cancelled.
                ToastUtils.showToast(ProductItemListActivity.this, result.getMsg());
            }
        }
    }
}
