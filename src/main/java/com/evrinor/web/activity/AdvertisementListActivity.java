/*
 * Lists the ad templates and opens a tapped template's page in the web screen. onCreate wires the
 * list and the retry tap, then calls loadTemplates, whose AdTemplatesTask fills the shared adapter
 * and picks the flipper's child: 0 for the list, 1 for the empty or failed page. A tap on a row
 * reads that row's template from the adapter and starts AdUrlTask with the template's id. The task
 * then passes the template's name and the returned text to WebViewActivity.start.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.AdTemplateInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 推广素材：广告模板列表（/ad/getAdTemplates）。点一个模板取它的推广页（/ad/GetAdUrl），在网页里打开。
 */
public class AdvertisementListActivity extends BaseActivity {

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any screens above an instance already in the task and brings
     * that instance forward, instead of stacking a second list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AdvertisementListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Child 0 holds the list and child 1 the empty or failed page; only the load task's callbacks
     * switch between them.
     */
    private ViewFlipper viewFlipper;
    /**
     * Shared by the row click listener, which reads the tapped template, and by AdTemplatesTask,
     * which replaces the rows.
     */
    private AdTemplateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisementlist);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        ListView listView = (ListView) findViewById(R.id.listView);

        adapter = new AdTemplateAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current items. The whole template stays in
                // the task so its name can serve as the page title, while only its id goes to the
                // background call.
                AdTemplateInfo template = (AdTemplateInfo) adapter.getItem(position);
                new AdUrlTask(template).executeOnExecutor(Executors.newCachedThreadPool(), template.getId());
            }
        });

        // Child 1 is the empty/failed page; a tap there loads again.
        findViewById(R.id.nullDataView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTemplates();
            }
        });

        // The first load goes through the same path as the retry tap on the empty page.
        loadTemplates();
    }

    private void loadTemplates() {
        new AdTemplatesTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class AdTemplatesTask extends BaseLoadingTask<Void, BaseEntry<List<AdTemplateInfo>>> {

        public AdTemplatesTask() {
            super(AdvertisementListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<List<AdTemplateInfo>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getAdTemplates();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<List<AdTemplateInfo>> result) {
            // Status "1" with at least one template shows the list. Status "1" with a null or
            // empty list shows page 1 without a message, and any other status shows page 1 and
            // toasts the server's msg. For example, status "1" with 3 templates gives child 0 with
            // 3 rows.
            if (result.getStatus().equals("1")) {
                if (result.getData() != null && result.getData().size() > 0) {
                    // The adapter gets its own copy of the list, so later changes to the
                    // response's list do not reach the rows.
                    adapter.setData(new ArrayList<AdTemplateInfo>(result.getData()));
                    adapter.notifyDataSetChanged();
                    viewFlipper.setDisplayedChild(0);
                } else {
                    viewFlipper.setDisplayedChild(1);
                }
            } else {
                viewFlipper.setDisplayedChild(1);
                ToastUtils.showToast(context, result.getMsg());
            }
        }

        @Override
        public void onFailed() {
            viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Asks for the template's page (getTextByKey posts /ad/GetAdUrl with the ad id) and opens it.
     */
    private class AdUrlTask extends BaseLoadingTask<String, BaseEntry<String>> {

        /**
         * Kept only for its name, which becomes the web screen's title.
         */
        private AdTemplateInfo template;

        public AdUrlTask(AdTemplateInfo template) {
            super(AdvertisementListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
            this.template = template;
        }

        @Override
        public BaseEntry<String> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                // params[0] is the template id handed in by the row click listener.
                return api.getTextByKey(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<String> result) {
            // The page opens only when the status is "1" and the data is non-null. Otherwise the
            // server's msg is toasted and the list stays as it is.
            if (result.getStatus().equals("1") && result.getData() != null) {
                WebViewActivity.start(context, template.getName(), result.getData());
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

    /**
     * Declared static, so it holds only the context passed to its constructor and no link to the
     * enclosing activity.
     */
    private static class AdTemplateAdapter extends BaseListAdapter<AdTemplateInfo> {

        public AdTemplateAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its two child views are cached in a ViewHolder on its tag.
            // A recycled row reuses that cache instead of searching the views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_adtemplate, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AdTemplateInfo info = items.get(position);
            holder.nameView.setText(info.getName());
            // A non-empty image URL is loaded into the row. Otherwise any load still pending from
            // the row's earlier use is cancelled, so a late image cannot land on this row, and the
            // picture is cleared.
            if (info.getImgUrl() != null && !info.getImgUrl().equals("")) {
                Picasso.get().load(info.getImgUrl()).into(holder.imageView);
            } else {
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
            return convertView;
        }

        static class ViewHolder {
            ImageView imageView;
            TextView nameView;
        }
    }
}
