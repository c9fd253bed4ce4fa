/*
 * Changes the login password. Two inputs enable the save button only while both hold text. A click
 * runs a chain of checks on the new password, and only after all of them pass does EditPwdTask
 * send it through resetPassword. On status "1" the task also refreshes a password kept in
 * UserPrefs and then closes the screen.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ValidateUtils;
import cn.com.shop.app.res.R;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ClearEditText;
import com.flyco.roundview.RoundTextView;

/**
 * 修改登录密码：新密码输入两次，提交到 /Account/UpdatePassword；成功后关闭。
 */
public class EditPwdActivity extends BaseActivity {

    private ClearEditText passwordInput;
    private ClearEditText confirmInput;
    private RoundTextView saveButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, EditPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(R.layout.activity_editpwd);
        passwordInput = (ClearEditText) findViewById(R.id.passwordView);
        confirmInput = (ClearEditText) findViewById(R.id.confirmView);
        saveButton = (RoundTextView) findViewById(R.id.saveView);
        // The button starts disabled; the shared watcher turns it on once both fields hold text.
        WebApplication.getInstance().setButtonEnabled(saveButton, false);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WebApplication.getInstance().setButtonEnabled(saveButton,
                        passwordInput.getText().length() > 0 && confirmInput.getText().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordInput.addTextWatcher(watcher);
        confirmInput.addTextWatcher(watcher);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is taken untrimmed, so a leading or trailing space is caught by the
                // space check below rather than quietly removed.
                String password = passwordInput.getText().toString();
                // The checks run in order and stop at the first failure: at least 6 characters, no
                // space, no Chinese characters, then equal to the confirm field; e.g. "abc 123"
                // passes the length check and fails on the space, and "12345" fails on length
                // alone.
                if (password.length() < 6) {
                    ToastUtils.showToast(EditPwdActivity.this, "密码长度要>=6位");
                } else if (password.contains(" ")) {
                    ToastUtils.showToast(EditPwdActivity.this, "密码不允许使用空格");
                } else if (!ValidateUtils.hasNoChinese(password)) {
                    ToastUtils.showMessage(EditPwdActivity.this, R.string.validate_without_chinese_field_msg);
                } else if (!password.equals(confirmInput.getText().toString())) {
                    ToastUtils.showToast(EditPwdActivity.this, "两次输入的密码不一致");
                } else {
                    // The checked password goes in as params[0]; the task keeps it for onResult.
                    new EditPwdTask().execute(password);
                }
            }
        });
        passwordInput.getFocus();
    }

    private class EditPwdTask extends BaseLoadingTask<String, BaseEntry> {
        /**
         * Set in doInBackground and read in onResult, so the value saved to UserPrefs is exactly
         * the one sent.
         */
        private String password;

        public EditPwdTask() {
            super(EditPwdActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            password = params[0];
            AppUserApi userApi = new UserApiImpl();
            try {
                return userApi.resetPassword(password);
            } catch (ExError exError) {
                // An ExError's message goes into the inherited errorMessage and its trace is
                // printed; any other exception only prints; both cases return null.
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // A password kept for the password sign-in is kept up to date.
                if (!UserPrefs.getPassword(context).equals("")) {
                    UserPrefs.savePassword(context, password);
                }
                ToastUtils.showToast(context, "密码修改成功");
                // The screen closes only on success; on any other status the inputs stay filled
                // and the server's message is shown.
                finish();
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
