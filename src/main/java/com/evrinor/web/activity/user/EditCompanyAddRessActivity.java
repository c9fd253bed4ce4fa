/*
 * Lets the user edit a shop's business address. start() passes the shop info as a serializable
 * "tag_data" extra, and onCreate prefills the field from it. onCreate also wires the action bar's
 * save button, which rejects blank input and runs SaveAddressTask off the main thread with the
 * shop id and the trimmed address. The task sends the address through the shop profile update
 * call. On a "1" status it closes the screen; any other status shows the server's message.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.app.common.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class EditCompanyAddRessActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private EditText addressView;

    public static void start(Context context, CredentialUserShopInfo entry) {
        Intent starter = new Intent(context, EditCompanyAddRessActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data", entry);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcompanyaddress);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        addressView = (EditText) findViewById(R.id.companyAddRessView);
        // shopInfo is dereferenced below without a null check, so this screen must be opened
        // through start() with a non-null entry.
        final CredentialUserShopInfo shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");
        if (shopInfo.getAddress() != null && !shopInfo.getAddress().equals("")
                ) {
            addressView.setText(shopInfo.getAddress());
            // Moves the cursor to the end so typing continues after the prefilled address.
            addressView.setSelection(shopInfo.getAddress().length());
        }
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("保存");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressView.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(EditCompanyAddRessActivity.this, "请输入经营地址");
                    return;
                }
                SaveAddressTask task = new SaveAddressTask(
                        EditCompanyAddRessActivity.this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                // The order is fixed: params[0] is the shop id, turned into text by concatenation,
                // and params[1] is the trimmed address, which is how doInBackground reads them.
                // Each click creates a new cached thread pool for the task.
                task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shopInfo.getShopId() + "", addressView.getText().toString().trim()});
            }
        });
    }

    private class SaveAddressTask extends BaseLoadingTask<String, BaseEntry> {

        public SaveAddressTask(Context context, int msgStr, int failedStr) {
            super(context, msgStr, failedStr);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            BaseEntry entry = null;
            AppUserApi api = new UserApiImpl();
            try {
                // The address goes in the fifth argument slot, and every other field is passed as
                // null.
                entry = api.updateShopProfile(params[0],
                        null,
                        null,
                        null,
                        params[1],
                        null,
                        null,
                        null,
                        null);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any exception the error is only printed, and null is handed to onResult.
            return entry;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            // Status "1" marks success and closes the editor; otherwise the user stays on the
            // screen with the server's message.
            if (baseEntry.getStatus().equals("1")) {
                finish();
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }
}
