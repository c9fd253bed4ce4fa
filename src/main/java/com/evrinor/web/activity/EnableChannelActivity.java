/*
 * Shows one pay channel handed over in the intent and lets the user open it. start passes the
 * channel as a serializable extra, and onCreate fills the name and explanation from it. The button
 * runs EnableChannelTask in the background with the channel's pay channel id. An answer with
 * status "1" toasts and finishes with RESULT_OK. Any other status toasts the server's message and
 * keeps the screen open, so the user can try again.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

/**
 * 开通通道: shows a pay channel that must be opened before use (OpenType 1) and opens it
 * (/PayChannel/ChannelOpening). Once opened it closes with RESULT_OK.
 */
public class EnableChannelActivity extends BaseActivity {

    /**
     * The channel travels under "tag_data_channelinfo"; the caller gets the result under
     * requestCode.
     */
    public static void start(Activity activity, PayChannelInfo channel, int requestCode) {
        Intent intent = new Intent(activity, EnableChannelActivity.class);
        intent.putExtra("tag_data_channelinfo", channel);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Required. onCreate reads it from the intent and calls its getters straight away, and the
     * button reads its id later. So the screen only works when started with a channel.
     */
    private PayChannelInfo channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_channel);
        setupWindow(false);

        channel = (PayChannelInfo) getIntent().getSerializableExtra("tag_data_channelinfo");
        TextView nameView = (TextView) findViewById(R.id.channelNameView);
        TextView explainView = (TextView) findViewById(R.id.channelExplainView);
        View enableButton = findViewById(R.id.enableBtn);

        nameView.setText(channel.getChannelName());
        // The subtitle, else the channel's explanation.
        String explain = channel.getSubTitle() != null && !channel.getSubTitle().equals("") ? channel.getSubTitle() : channel.getExplain();
        explainView.setText(explain);
        // The explanation row is hidden when both subtitle and explanation are null or empty, so
        // no blank gap is left under the name.
        explainView.setVisibility(explain != null && !explain.equals("") ? View.VISIBLE : View.GONE);

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is the task's single parameter and is read back as params[0]. The task
                // runs on a new cached thread pool rather than the default executor.
                new EnableChannelTask(EnableChannelActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), channel.getPayChannelId());
            }
        });
    }

    /**
     * Passes the loading and failure message ids straight through to BaseLoadingTask. Its result
     * is the server's BaseEntry for the request.
     */
    private class EnableChannelTask extends BaseLoadingTask<String, BaseEntry> {

        public EnableChannelTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        /**
         * params[0] is the channel id, posted as channelCode.
         */
        @Override
        public BaseEntry doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.removeCard(params[0]);
            } catch (ExError exError) {
                // Both kinds of exception are only logged, and null then becomes the task's
                // result.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // Status "1" means the channel is now open. RESULT_OK reaches the activity that called
            // start, under its requestCode.
            if (result.getStatus().equals("1")) {
                ToastUtils.showShortToast(EnableChannelActivity.this, "开通成功");
                setResult(RESULT_OK);
                finish();
            } else {
                // The server's own msg is shown as it comes, and the screen stays open.
                ToastUtils.showToast(EnableChannelActivity.this, result.getMsg());
            }
        }
    }
}
