package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The paged list the ptrlistview classes share: pulling down reloads the first page, pulling up
 * at the end loads the page after the last one loaded. An empty first page shows "暂无数据"; an
 * empty later page means the end was reached ("没有更多了") until the list is reloaded.
 * Subclasses say how a page is fetched and which adapter shows the rows.
 */
abstract class PagedPtrListView<T> extends PtrClassicFrameLayout {

    protected final ListView listView;
    protected final BaseListAdapter<T> adapter;
    private final TextView emptyView;

    private int loadedPage;
    private boolean endReached = false;
    // Answers of loads started before the latest one are dropped.
    private int generation = 0;

    PagedPtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(500);

        FrameLayout content = new FrameLayout(context);
        listView = new ListView(context);
        content.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(getResources().getColor(AppResources.color.widget_text_gray));
        int padding = (int) (48 * getResources().getDisplayMetrics().density);
        emptyView.setPadding(0, padding, 0, padding);
        emptyView.setVisibility(View.GONE);
        listView.addFooterView(emptyView, null, false);

        adapter = createAdapter(context);
        listView.setAdapter(adapter);
        loadedPage = firstPage() - 1;

        setPtrHandler(new b_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                if (endReached) {
                    ToastUtils.showShortToast(getContext(), "没有更多了");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            d();
                        }
                    });
                } else {
                    load(loadedPage + 1, false);
                }
            }

            @Override
            public void b(PtrFrameLayout frame) {
                load(firstPage(), false);
            }
        });
    }

    protected abstract BaseListAdapter<T> createAdapter(Context context);

    /**
     * Fetches one page; runs off the main thread.
     */
    protected abstract BaseEntry<ArrayList<T>> requestPage(int pageIndex, int pageSize);

    /**
     * Index of the first page.
     */
    protected int firstPage() {
        return 1;
    }

    protected int pageSize() {
        return 20;
    }

    /**
     * Called after a page has been shown, with the rows it brought.
     */
    protected void onPageLoaded(ArrayList<T> rows, boolean firstPage) {
    }

    /**
     * Reloads from the first page, with a loading dialog or quietly.
     */
    protected void reload(boolean showDialog) {
        load(firstPage(), showDialog);
    }

    /**
     * Shows rows the host already has as the first page.
     */
    protected void showFirstPage(ArrayList<T> rows) {
        generation++;
        loadedPage = firstPage();
        endReached = false;
        adapter.setData(rows == null ? new ArrayList<T>() : rows);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the next pull-up ask the server again after the end was reached.
     */
    protected void clearEndReached() {
        endReached = false;
    }

    private void load(int page, boolean showDialog) {
        generation++;
        new PageTask(page, generation, showDialog).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void showPage(int page, ArrayList<T> rows) {
        boolean first = page == firstPage();
        if (first) {
            adapter.setData(rows);
            loadedPage = page;
            endReached = false;
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (rows.isEmpty()) {
            endReached = true;
            ToastUtils.showShortToast(getContext(), "没有更多了");
        } else {
            adapter.getData().addAll(rows);
            adapter.notifyDataSetChanged();
            loadedPage = page;
        }
        onPageLoaded(rows, first);
    }

    private class PageTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<T>>> {
        private final int page;
        private final int taskGeneration;

        PageTask(int page, int taskGeneration, boolean showDialog) {
            super(getContext(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, showDialog);
            this.page = page;
            this.taskGeneration = taskGeneration;
        }

        @Override
        public BaseEntry<ArrayList<T>> doInBackground(Void... params) {
            try {
                return requestPage(page, pageSize());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<T>> result) {
            if (taskGeneration != generation) {
                return;
            }
            finishPull();
            if (result.getStatus().equals("1")) {
                showPage(page, result.getData() == null ? new ArrayList<T>() : result.getData());
            } else {
                ToastUtils.showShortToast(getContext(), result.getMsg());
            }
        }

        @Override
        public void onFailed() {
            if (taskGeneration == generation) {
                finishPull();
            }
        }

        private void finishPull() {
            if (c()) {
                d();
            }
        }
    }
}
