/*
 * Collects a name and ID number, checks them locally, then submits them on a background task. When
 * the server answers status "1", the task also reloads the user details, stores them in
 * WebApplication, and the screen returns RESULT_OK and closes. The click handler validates the
 * input. IdAuthTask makes both network calls in doInBackground and hands the submit result to
 * onResult, and the reloaded details pass between those two methods through the userDetail field.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ValidateUtils;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

/**
 * 实名认证：邀请商户、办理信用卡、管理银行卡之前，认证状态为 0 的用户先到这里提交姓名和身份证号
 * （/Account/IDAuth）。认证通过后重新读取用户信息，返回 RESULT_OK。
 */
public class Introduct_IdCardActivity extends BaseActivity {

    /**
     * requestCode 是调用方的请求码（8 邀请，10 信用卡，11 银行卡）。从 Activity 打开时按请求码返回结果，
     * 其他 Context 直接打开。
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, Introduct_IdCardActivity.class);
        // Only an Activity can receive a result, so other contexts lose the request code; Android
        // requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not
        // an Activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private EditText nameEdit;
    private EditText idCardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduct_idcard);

        nameEdit = (EditText) findViewById(R.id.nameView);
        idCardEdit = (EditText) findViewById(R.id.idCardView);

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // Upper-casing means a number typed with a lowercase letter, such as one ending in
                // x, is checked and sent with X.
                String idCard = idCardEdit.getText().toString().trim().toUpperCase();
                // The name is only checked for being empty after trimming, so a name made of
                // spaces is rejected here.
                if (name.equals("")) {
                    ToastUtils.showShortToast(Introduct_IdCardActivity.this, getString(R.string.idcard_name_empty));
                    return;
                }
                if (!ValidateUtils.isIdCardNo(idCard)) {
                    ToastUtils.showShortToast(Introduct_IdCardActivity.this, getString(R.string.idcard_no_wrong));
                    return;
                }
                // Each submit creates a new cached thread pool to run a new task; name and idCard
                // arrive in doInBackground as params[0] and params[1].
                new IdAuthTask(Introduct_IdCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), name, idCard);
            }
        });
    }

    private class IdAuthTask extends BaseLoadingTask<String, BaseEntry> {

        /**
         * Set in doInBackground and read in onResult; it stays null when the submit fails or the
         * detail call throws.
         */
        private BaseEntry<UserDetailInfo> userDetail;

        public IdAuthTask(Activity activity, int loadingMessage, int failedMessage) {
            super(activity, loadingMessage, failedMessage);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            AppUserApi api = new UserApiImpl();
            try {
                // changePassword posts /Account/IDAuth with idName and idNumber.
                BaseEntry result = api.changePassword(params[0], params[1]);
                // The new ID status comes with the user info, so it is read again once the check
                // passes.
                if (result != null && "1".equals(result.getStatus())) {
                    // A failure while reloading the details is only logged: the submit result is
                    // still returned, so the screen reports success and keeps the old user info.
                    try {
                        userDetail = api.getUserDetail();
                    } catch (ExError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            } catch (ExError e) {
                // Any exception makes the task return null; only an ExError leaves its message in
                // the inherited errorMessage.
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // The stored user info is replaced only when the reload itself answered "1" with
                // data.
                if (userDetail != null && "1".equals(userDetail.getStatus()) && userDetail.getData() != null) {
                    WebApplication.getInstance().setUserDetailInfo(userDetail.getData());
                }
                ToastUtils.showShortToast(context, getString(R.string.idcard_success));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
