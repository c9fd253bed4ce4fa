/*
 * Loads the user's insurance records and picks the next screen from the first record. It also
 * shows one record's number and holder name, with actions to open the policy document or copy the
 * number. loadSafeInfo runs SafeInfoListTask in the background. On status "1", a non-empty list
 * opens either the waiting screen or this activity through startDetail, and an empty list opens
 * TakeSafeInfoActivity. On the detail screen, the see button runs InsuranceTask, which fetches by
 * insurance number and passes the returned string to FileDisplayActivity.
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
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.fileplayer.FileDisplayActivity;
import com.evrinor.web.api.SafeApi;
import com.evrinor.web.api.impl.SafeApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.safe.SafeInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SafeInfoActivity extends BaseActivity {
    View seeButton;
    View copyView;
    TextView realNameView;
    TextView insuranceNoView;
    /**
     * Set in onCreate from the "tag_data" extra. The copy handler reads it, and so does
     * InsuranceTask on its background thread.
     */
    SafeInfo safeInfo;

    /**
     * Static so a caller can start the lookup without being on this screen;
     * SafeInfoListTask.handleSafeInfos decides which activity opens next.
     */
    public static void loadSafeInfo(Context context) {
        SafeInfoListTask task = new SafeInfoListTask(context, R.string.load_default_msg,
                R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    //在队列中放入起始活动入口
    public static void startDetail(Context context, SafeInfo safeInfo) {
        Intent i = new Intent(context, SafeInfoActivity.class);
        // onCreate reads this back with getSerializableExtra under the same "tag_data" key, so the
        // two keys must stay equal.
        i.putExtra("tag_data", safeInfo);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeinfo);
        seeButton = findViewById(R.id.seeBtn);
        copyView = findViewById(R.id.copyView);
        realNameView = (TextView) findViewById(R.id.realNameView);
        insuranceNoView = (TextView) findViewById(R.id.insuranceNoView);
        // The record must be present: the next line calls getInsuranceNo on it without a null
        // check.
        safeInfo = (SafeInfo) getIntent().getSerializableExtra("tag_data");
        insuranceNoView.setText(safeInfo.getInsuranceNo());

        // The name is shown only when both the user detail and its ID name are non-null; otherwise
        // the view keeps its layout text.
        if (null != WebApplication.getInstance().getUserDetailInfo()
                && null != WebApplication.getInstance().getUserDetailInfo().getIDName()) {
            realNameView.setText(WebApplication.getInstance().getUserDetailInfo().getIDName());
        }
        seeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each click starts a new request for the number of the record shown on this
                // screen.
                InsuranceTask task = new InsuranceTask(SafeInfoActivity.this, R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                task.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().copyToClipboard(safeInfo.getInsuranceNo());
                ToastUtils.showShortToast(SafeInfoActivity.this, "单号已复制");
            }
        });

    }

    /**
     * Non-static so it can read the activity's safeInfo and start FileDisplayActivity from the
     * activity.
     */
    private class InsuranceTask extends BaseLoadingTask<Void, BaseEntry<String>> {
        public InsuranceTask(Context context, int messageId, int errorMessageId) {
            super(context, messageId, errorMessageId);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... params) {
            // Stays null if the API throws; both exception kinds are only printed, never rethrown.
            BaseEntry<String> baseEntry = null;
            SafeApi shopSafeInfoApi = new SafeApiImpl();
            try {
                baseEntry = shopSafeInfoApi.getSafeDetail(safeInfo.getInsuranceNo());
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseEntry;
        }

        @Override
        public void onResult(BaseEntry<String> baseEntry) {
            handleResult(baseEntry);
        }

        public void handleResult(BaseEntry<String> baseEntry) {
            // Only the string "1" counts as success; any other status shows the server's message
            // as a toast.
            if (baseEntry.getStatus().equals("1")) {
                FileDisplayActivity.start(SafeInfoActivity.this, "保单",
                        baseEntry.getData());
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * Static so loadSafeInfo can build it without an activity instance; every screen change goes
     * through the context it was given.
     */
    public static class SafeInfoListTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<SafeInfo>>> {
        public SafeInfoListTask(Context context, int messageId, int errorMessageId) {
            super(context, messageId, errorMessageId);
        }

        @Override
        public BaseEntry<ArrayList<SafeInfo>> doInBackground(Void... params) {
            BaseEntry<ArrayList<SafeInfo>> baseEntry = null;
            SafeApi shopSafeInfoApi = new SafeApiImpl();
            try {
                baseEntry = shopSafeInfoApi.getSafeItems();
            } catch (ExError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseEntry;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<SafeInfo>> baseEntry) {
            handleSafeInfos(baseEntry);
        }

        public void handleSafeInfos(BaseEntry<ArrayList<SafeInfo>> baseEntry) {
            // Only the first record is checked. For example, [status 1] opens the waiting screen,
            // [status 2] opens the detail screen with that record, and [] opens the apply screen.
            if (baseEntry.getStatus().equals("1")) {
                if (baseEntry.getData().size() > 0) {
                    //第一单如果未完成
                    if (baseEntry.getData().get(0).getStatus() < 2)
                        SafeTakeWatingActivity.start(context);
                    else
                        SafeInfoActivity.startDetail(context, baseEntry.getData().get(0));
                } else { //重新领取
                    TakeSafeInfoActivity.start(context);
                }
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }


}
