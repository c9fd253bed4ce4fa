/*
 * Fetches the help articles in the background and shows either the list or a message in its place.
 * A ViewFlipper holds both: child 0 is the list and child 1 the message. HelpListTask picks the
 * child from the outcome: data, empty, a non-"1" status, or failure. Every load, including the
 * retry from the message, goes through loadHelpList and a new task.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.HelpAdapter;
import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.HelpInfo;

import java.util.ArrayList;

/**
 * 帮助与客服：帮助文章列表（/help/list），点一行在网页中打开该文章。没有文章或加载失败时显示提示，
 * 点提示重新加载。
 */
public class HelpServiceActivity extends BaseActivity {

    /**
     * setDisplayedChild(0) and (1) below depend on this flipper holding the list first and the
     * message second in the layout.
     */
    private ViewFlipper viewFlipper;
    private ListView listView;
    private TextView messageView;
    /**
     * Created once in onCreate. Each successful load hands it the newest article list.
     */
    private HelpAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, HelpServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(AppResources.layout.activity_helpservice);
        viewFlipper = (ViewFlipper) findViewById(AppResources.id.viewFlipper);
        listView = (ListView) findViewById(AppResources.id.listView);
        messageView = (TextView) findViewById(AppResources.id.messageView);
        adapter = new HelpAdapter(this);
        listView.setAdapter(adapter);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHelpList();
            }
        });
        // First load. Later loads come only from taps on the message view.
        loadHelpList();
    }

    private void loadHelpList() {
        // A new task each time, because an AsyncTask instance can only be executed once.
        new HelpListTask().execute();
    }

    private class HelpListTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<HelpInfo>>> {

        public HelpListTask() {
            super(HelpServiceActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<ArrayList<HelpInfo>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getHelpList();
            } catch (ExError exError) {
                // Only an ExError keeps its message in errorMessage. Other exceptions are just
                // logged. Both cases end with a null result.
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<HelpInfo>> result) {
            // The list is shown only for status "1" with at least one article. For example, status
            // "1" with an empty list shows the a_help_empty text, while status "0" shows the
            // server's msg.
            if (result.getStatus().equals("1") && result.getData() != null && result.getData().size() > 0) {
                adapter.setData(result.getData());
                viewFlipper.setDisplayedChild(0);
            } else {
                messageView.setText(result.getStatus().equals("1") ? getString(AppResources.string.a_help_empty) : result.getMsg());
                viewFlipper.setDisplayedChild(1);
            }
        }

        @Override
        public void onFailed() {
            // The failure text replaces whatever the message showed before. The flipper switches
            // to it even if an earlier load had filled the list.
            messageView.setText(AppResources.string.a_help_failed);
            viewFlipper.setDisplayedChild(1);
        }
    }
}
