/*
 * Lets a user who has no insurance record apply for one, showing their ID name when known. Saving
 * first requires a non-empty shop name in the user detail. Without one, a dialog offers to go and
 * open the shop, which posts SafeToOpenShopEvent on the default EventBus and closes this screen.
 * With one, ApplyTask calls resetSafe in the background and on status "1" opens the waiting
 * screen.
 */
package com.evrinor.web.activity.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.SafeApi;
import com.evrinor.web.api.impl.SafeApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.event.SafeToOpenShopEvent;
import com.evrinor.web.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class TakeSafeInfoActivity extends BaseActivity {
    View saveButton;
    TextView realNameView;
    /**
     * Created once in onCreate and reused for every tap, so its message and buttons are set again
     * each time it is shown.
     */
    MessageDialog tipDialog;

    //在队列中放入起始活动入口
    public static void start(Context context) {
        Intent i = new Intent(context, TakeSafeInfoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_safeinfo);
        saveButton = findViewById(R.id.saveBtn);
        realNameView = (TextView) findViewById(R.id.realNameView);
        tipDialog = new MessageDialog(this);

        // The name is set only when both the user detail and its ID name are non-null.
        if (null != WebApplication.getInstance().getUserDetailInfo()&&null!=WebApplication.getInstance().getUserDetailInfo().getIDName()) {
            realNameView.setText(WebApplication.getInstance().getUserDetailInfo().getIDName());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The order matters: the null checks short-circuit before getShopName and equals
                // are called. A null detail, a null shop name or an empty shop name all count as
                // having no shop.
                if (WebApplication.getInstance().getUserDetailInfo() == null
                        || WebApplication.getInstance().getUserDetailInfo().getShopName() == null
                        || WebApplication.getInstance().getUserDetailInfo().getShopName().equals("")) {
                    // 弹出提示框是否开通微小店
                    if (!tipDialog.isShowing()) {
                        tipDialog.setMessageAndButtons("请先开通微小店", "是否前往发现开通微小店", "确定", "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();

                                        // The event goes to whichever subscriber is registered on
                                        // the default bus; this screen closes right after posting.
                                        EventBus.getDefault().post(new SafeToOpenShopEvent());
                                        finish();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                    }
                                });
                        tipDialog.show();
                    }
                } else {
                    ApplyTask task = new ApplyTask(TakeSafeInfoActivity.this, R.string.load_default_msg,
                            R.string.load_default_failed_msg);
                    // Each permitted tap builds a new task on a new cached thread pool.
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });


    }

    /**
     * saveButton is disabled from construction until the request ends, so a second apply cannot start
     * while one runs. The loading task is also made non-cancelable.
     */
    private class ApplyTask extends BaseLoadingTask<Void, BaseEntry> {
        public ApplyTask(Context context, int messageId, int errorMessageId) {
            super(context, messageId, errorMessageId);
            setCancelable(false);
            saveButton.setEnabled(false);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            // Stays null if resetSafe throws; the exception is only printed.
            BaseEntry baseEntry = null;
            SafeApi safeApi = new SafeApiImpl();
            try {
                baseEntry = safeApi.resetSafe();
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseEntry;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            onRequestDone(baseEntry);
        }

        @Override
        public void onPostExecute(BaseEntry baseEntry) {
            // Re-enabled before the base class's post-execute handling runs.
            saveButton.setEnabled(true);
            super.onPostExecute(baseEntry);
        }

        public void handleResult(BaseEntry baseEntry) {
            // Only status "1" opens the waiting screen and calls finish; any other status shows
            // the server's message as a toast.
            if (baseEntry.getStatus().equals("1")) {
                SafeTakeWatingActivity.start(context);
                finish();
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }

        /**
         * Called from onResult; it turns the save button back on before acting on the response.
         */
        public void onRequestDone(BaseEntry commonEntry) {
            saveButton.setEnabled(true);
            handleResult(commonEntry);
        }
    }

}
