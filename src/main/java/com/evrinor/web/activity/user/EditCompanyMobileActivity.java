/*
 * Lets the user edit a shop's contact phone. onCreate prefills the field from the shop info passed
 * by start(). The action bar's save button rejects blank input and then runs SaveMobileTask off
 * the main thread with the shop id and the trimmed number. The task sends the number through the
 * shop profile update call. It closes the screen on a "1" status and otherwise shows the server's
 * message.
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

public class EditCompanyMobileActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private EditText mobileView;

    public static void start(Context context, CredentialUserShopInfo entry) {
        Intent starter = new Intent(context, EditCompanyMobileActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data", entry);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editcompanymobile);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        mobileView = (EditText) findViewById(R.id.companyMobileView);
        // Dereferenced without a null check, so callers must launch through start() with a
        // non-null entry.
        final CredentialUserShopInfo shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");
        // An empty phone string also passes this check; it just leaves the field empty with the
        // cursor at position 0.
        if (shopInfo.getPhone() != null
                ) {
            mobileView.setText(shopInfo.getPhone());
            mobileView.setSelection(shopInfo.getPhone().length());
        }
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("保存");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileView.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(EditCompanyMobileActivity.this, "请输入联系方式");
                    return;
                }
                SaveMobileTask task = new SaveMobileTask(
                        EditCompanyMobileActivity.this,
                        R.string.load_default_msg,
                        R.string.load_default_failed_msg);
                // params[0] carries the shop id as text and params[1] the trimmed number, the
                // order doInBackground reads. A new cached thread pool is created on every save.
                task.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{shopInfo.getShopId()+"",mobileView.getText().toString().trim()});
            }
        });
    }

    private class SaveMobileTask extends BaseLoadingTask<String,BaseEntry> {

        public SaveMobileTask(Context context, int msgStr, int failedStr){
            super(context,msgStr,failedStr);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            AppUserApi api = new UserApiImpl();
            BaseEntry entry = null;
            try {
                // The phone goes in the fourth argument slot. The address screen uses the fifth
                // slot for the address, so the slot position alone decides which field is updated.
                entry = api.updateShopProfile(params[0],
                        null,
                        null,
                        params[1],
                        null,
                        null,
                        null,
                        null,
                        null);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions are only printed, and null is returned to onResult.
            return entry;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            // Status "1" means the update succeeded and the screen closes; any other status keeps
            // the screen open and shows the server's message.
            if (baseEntry.getStatus().equals("1")) {
                finish();
            } else {
                ToastUtils.showToast(context, baseEntry.getMsg());
            }
        }
    }
}
