/*
 * Finishes sign-up for a new account in one background task. The reg string from the intent is
 * exchanged for a token once, the typed invite code is submitted, and only then is the token saved
 * and the user detail fetched. The token field carries the exchanged token across taps, so a
 * rejected invite code can be retried without another exchange. Any step that answers other than
 * "1" ends the task with that answer, and onResult either shows its message or stores the details
 * and opens the main tabs.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.shop.app.res.R;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ClearEditText;
import com.flyco.roundview.RoundTextView;

/**
 * 新用户注册的最后一步：填写邀请人的邀请码。注册时服务器给的 reg（新账号的令牌）先换成登录令牌
 * （/Account/LoginByToken），再登记邀请人（/Account/AddInviter）；成功后保存令牌、取用户信息并进入主页。
 */
public class LoginByInviteCodeActivity extends BaseActivity {

    private ClearEditText inviteCodeInput;
    private RoundTextView submitButton;
    /**
     * The tag_data extra from LoginByCodeActivity; it is used only for the first token exchange.
     */
    private String reg;
    /** The new account's sign-in token once reg has been exchanged; kept for a retry with another code. */
    private Token token;

    public static void start(Context context, String reg) {
        Intent intent = new Intent(context, LoginByInviteCodeActivity.class);
        intent.putExtra("tag_data", reg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(R.layout.activity_loginbyinvitecode);
        reg = getIntent().getStringExtra("tag_data");
        inviteCodeInput = (ClearEditText) findViewById(R.id.inviteCodeView);
        submitButton = (RoundTextView) findViewById(R.id.submitView);
        WebApplication.getInstance().setButtonEnabled(submitButton, false);
        inviteCodeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled as soon as the trimmed code has one character.
                WebApplication.getInstance().setButtonEnabled(submitButton, s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = inviteCodeInput.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtils.showToast(LoginByInviteCodeActivity.this, "请输入邀请码");
                } else {
                    new RegisterTask().execute(code);
                }
            }
        });
        WebApplication.getInstance().addActivity(this);
    }

    private class RegisterTask extends BaseLoadingTask<String, BaseEntry<UserDetailInfo>> {

        public RegisterTask() {
            super(LoginByInviteCodeActivity.this, R.string.load_login_msg, R.string.load_login_failed_msg);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(String... params) {
            AppUserApi userApi = new UserApiImpl();
            InviteApi inviteApi = new InviteApiImpl();
            try {
                // Skipped on a retry: the token from an earlier tap is reused and reg is not sent
                // again.
                if (token == null) {
                    BaseEntry<Token> tokenResult = userApi.refreshToken(reg, 0L);
                    if (!tokenResult.getStatus().equals("1")) {
                        return failure(tokenResult);
                    }
                    token = tokenResult.getData();
                    // Put on WebApplication as soon as it arrives, though it is saved to UserPrefs
                    // only after the invite code is accepted.
                    WebApplication.getInstance().setToken(token);
                }
                // params[0] is the typed invite code.
                BaseEntry inviterResult = inviteApi.removeInvite(params[0]);
                if (!inviterResult.getStatus().equals("1")) {
                    return failure(inviterResult);
                }
                // Reached only when both steps answered "1"; a rejected invite code leaves the
                // token unsaved in preferences.
                UserPrefs.saveToken(context, token);
                // The user detail call's own answer becomes the task result, so its status decides
                // what onResult does.
                return userApi.getUserDetail();
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Copies only status and message into an entry of the result type, so a rejection from an
         * earlier step reaches onResult like any failure, with no data.
         */
        private BaseEntry<UserDetailInfo> failure(BaseEntry entry) {
            BaseEntry<UserDetailInfo> result = new BaseEntry<UserDetailInfo>();
            result.setStatus(entry.getStatus());
            result.setMsg(entry.getMsg());
            return result;
        }

        @Override
        public void onResult(BaseEntry<UserDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                // This screen is not finished before the main tabs open.
                WebApplication.getInstance().setUserDetailInfo(result.getData());
                MainTabActivity.start(context);
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
