/*
 * Shows the current shop name for editing and offers two requests on it. The action bar's save
 * button sends the trimmed new name with the shop id. For a shop whose change needs an audit and
 * that has a name waiting, a withdraw link sends the shop id alone. Each request runs in its own
 * BaseLoadingTask on a new cached thread pool, and either one closes the screen on status "1". The
 * shop info comes from the "tag_data" extra and the audit switch from "tag_needaudit", both put by
 * start.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * Edits the shop name. When the change needs an audit (an enterprise shop), the screen says so, and
 * a name still waiting for its audit can be withdrawn. The shop profile reloads itself when it
 * comes back, so nothing is returned.
 */
public class EditShopNameActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private EditText shopNameView;
    private TextView auditTipView;
    private TextView auditingNameView;
    private TextView cancelAuditView;
    private CredentialUserShopInfo shopInfo;

    public static void start(Activity activity, CredentialUserShopInfo entry, boolean needAudit) {
        Intent starter = new Intent(activity, EditShopNameActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the activities
        // above it are closed instead of another copy stacking on top.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data", entry);
        starter.putExtra("tag_needaudit", needAudit);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editshopname);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        shopNameView = (EditText) findViewById(R.id.shopNameView);
        auditTipView = (TextView) findViewById(R.id.auditTipView);
        auditingNameView = (TextView) findViewById(R.id.auditingNameView);
        cancelAuditView = (TextView) findViewById(R.id.cancelAuditView);
        // onCreate uses shopInfo without a null check, so start must be given a non-null entry.
        shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");
        boolean needAudit = getIntent().getBooleanExtra("tag_needaudit", false);

        // A null name leaves the field empty; otherwise the text is filled in and the cursor
        // placed after its last character.
        if (shopInfo.getShopName() != null) {
            shopNameView.setText(shopInfo.getShopName());
            shopNameView.setSelection(shopInfo.getShopName().length());
        }
        // The audit note follows needAudit alone; the withdraw controls also need a non-null,
        // non-empty audited name.
        auditTipView.setVisibility(needAudit ? View.VISIBLE : View.GONE);
        // A name sent earlier and still in audit can be withdrawn.
        if (needAudit && shopInfo.getAuditedName() != null && !shopInfo.getAuditedName().equals("")) {
            auditingNameView.setText(getString(R.string.c2_edit_shopname_auditing, shopInfo.getAuditedName()));
            auditingNameView.setVisibility(View.VISIBLE);
            cancelAuditView.setVisibility(View.VISIBLE);
        } else {
            auditingNameView.setVisibility(View.GONE);
            cancelAuditView.setVisibility(View.GONE);
        }

        // The action bar's menu button serves as this screen's save button.
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("保存");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = shopNameView.getText().toString().trim();
                // A name that is empty after trimming, such as one made only of spaces, stops with
                // a toast and sends nothing.
                if (name.equals("")) {
                    ToastUtils.showToast(EditShopNameActivity.this, "请输入店铺名称");
                    return;
                }
                // Each click starts a new task on a new cached thread pool, with the trimmed name
                // as params[0].
                new SaveNameTask(EditShopNameActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), name);
            }
        });
        cancelAuditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CancelNameTask(EditShopNameActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
    }

    /**
     * Sends the new name (/Shop/UpdateShopName). Status "1" closes the screen; any other status
     * shows the server's message and keeps the input.
     */
    private class SaveNameTask extends BaseLoadingTask<String, BaseEntry> {

        public SaveNameTask(Context context, int msgStr, int failedStr) {
            super(context, msgStr, failedStr);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            AppUserApi api = new UserApiImpl();
            try {
                // getDetailByIdAndKey gets the shop id from shopInfo and the trimmed name; an
                // exception only prints its trace and yields null.
                return api.getDetailByIdAndKey(shopInfo.getShopId(), params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                ToastUtils.showShortToast(context, "提交成功");
                finish();
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }

    /**
     * Withdraws the name in audit (/Shop/CancelShopName); status "1" closes the screen.
     */
    private class CancelNameTask extends BaseLoadingTask<Void, BaseEntry> {

        public CancelNameTask(Context context, int msgStr, int failedStr) {
            super(context, msgStr, failedStr);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            AppUserApi api = new UserApiImpl();
            try {
                // getDetailById gets only the shop id; the name in audit is not sent with it.
                return api.getDetailById(shopInfo.getShopId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            if (baseEntry.getStatus().equals("1")) {
                ToastUtils.showShortToast(context, "已撤销");
                finish();
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }
}
