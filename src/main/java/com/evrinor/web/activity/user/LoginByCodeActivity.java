/*
 * Drives a two-step sign-in by SMS code. onCreate wires the views and immediately requests a code
 * for the mobile passed in the intent, SendCodeTask starts a 60-second countdown on success, and
 * LoginTask submits the typed code. The send view keeps code requests one at a time: it is
 * disabled when a request starts and turned back on only by a failure or the end of the countdown.
 * After a successful login the number is saved and the user goes to shop selection or to the
 * invite code screen, while this screen stays open.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.shop.app.res.R;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ClearEditText;
import com.flyco.roundview.RoundTextView;

/**
 * 验证码登录：打开即向手机号发送短信验证码（/SMS/SendSMS），60 秒后可重新获取；输入验证码后登录或注册
 * （/Account/LoginOrRegister）。新用户去填写邀请码（LoginByInviteCodeActivity），老用户在店铺列表
 * （SelLoginActivity）中选择要登录的店铺后进入主页。
 */
public class LoginByCodeActivity extends BaseActivity {

    /** The code type of sign-up codes (as ApiClient.sendRegisterCode sends), which LoginOrRegister also signs in with. */
    private static final int SMS_TYPE_LOGIN = 9;
    /** The code comes as a text message ("2" would be a voice call). */
    private static final String SMS_CHANNEL_TEXT = "1";

    /**
     * The number passed as tag_mobile; it is used for both the code request and the login.
     */
    private String mobile;
    private TextView mobileView;
    private TextView sendCodeView;
    private ClearEditText codeInput;
    private RoundTextView loginButton;
    /**
     * Held so onDestroy can cancel it; replaced each time a code is sent successfully.
     */
    private CountDownTimer countDownTimer;

    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, LoginByCodeActivity.class);
        intent.putExtra("tag_mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(R.layout.activity_loginbycode);
        mobile = getIntent().getStringExtra("tag_mobile");
        mobileView = (TextView) findViewById(R.id.mobileView);
        sendCodeView = (TextView) findViewById(R.id.sendCodeView);
        codeInput = (ClearEditText) findViewById(R.id.codeView);
        loginButton = (RoundTextView) findViewById(R.id.loginView);

        // Typing into the code field goes through the app's own keyboard, attached to
        // customkeyboard_rootview.
        WebApplication.getInstance().setupKeyboard(this, (LinearLayout) findViewById(R.id.customkeyboard_rootview), getKeyboardContainer(this));
        codeInput.setCustomKeyBoardMode(true);
        WebApplication.getInstance().setButtonEnabled(loginButton, false);
        codeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled at four or more trimmed characters; for example "123 " trims to
                // three characters and keeps it disabled.
                WebApplication.getInstance().setButtonEnabled(loginButton, s.toString().trim().length() >= 4);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                // The same four-character floor as the watcher, checked again at the tap.
                if (code.length() < 4) {
                    ToastUtils.showToast(LoginByCodeActivity.this, "请输入正确的验证码");
                } else {
                    new LoginTask().execute(code);
                }
            }
        });
        WebApplication.getInstance().addActivity(this);
        // A code is requested as soon as the screen opens, without a tap.
        sendCode();
        codeInput.getFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the send view after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void sendCode() {
        // Disabled before the request so repeated taps can't send another; the end of the
        // countdown or a failed send turns it back on.
        sendCodeView.setEnabled(false);
        new SendCodeTask().execute(mobile);
    }

    /** 138****5678 */
    private static String maskMobile(String mobile) {
        // Null, or anything other than an 11-character number, is shown as given.
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        // For 13812345678, substring(0, 3) keeps 138 and substring(7) keeps 5678, giving
        // 138****5678.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private void startCountdown() {
        // Runs 60000 ms in 1000 ms ticks; the send view stays disabled until onFinish, so a new
        // countdown starts only after the previous one has ended.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 59999 ms left shows 59s.
                sendCodeView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText(R.string.a_code_send);
            }
        }.start();
    }

    private class SendCodeTask extends BaseLoadingTask<String, BaseEntry<String>> {

        public SendCodeTask() {
            super(LoginByCodeActivity.this, R.string.a_code_sending, R.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<String> doInBackground(String... params) {
            AppUserApi userApi = new UserApiImpl();
            try {
                return userApi.requestSmsCode(params[0], SMS_TYPE_LOGIN, SMS_CHANNEL_TEXT);
            } catch (ExError exError) {
                // Any exception makes the task return null; only an ExError keeps its message in
                // errorMessage.
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<String> result) {
            if (result.getStatus().equals("1")) {
                mobileView.setText(getString(R.string.a_code_sent_to, maskMobile(mobile)));
                startCountdown();
            } else {
                ToastUtils.showToast(context, result.getMsg());
                sendCodeView.setEnabled(true);
            }
        }

        @Override
        public void onFailed() {
            // No countdown runs on this path, so the send view is turned back on here, or no new
            // code could be requested.
            sendCodeView.setEnabled(true);
        }
    }

    /**
     * Signs in (or up) with the mobile number and the typed code. A known user picks the shop to
     * sign in to; a new one goes on to the invite code with the registration the server returned.
     */
    private class LoginTask extends BaseLoadingTask<String, BaseEntry<LoginOrRegisterInfo>> {

        public LoginTask() {
            super(LoginByCodeActivity.this, R.string.load_login_msg, R.string.load_login_failed_msg);
        }

        @Override
        public BaseEntry<LoginOrRegisterInfo> doInBackground(String... params) {
            AppUserApi userApi = new UserApiImpl();
            try {
                // The three trailing arguments are left null; only the mobile number and the typed
                // code are sent.
                return userApi.loginOrRegister(mobile, params[0], null, null, null);
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<LoginOrRegisterInfo> result) {
            if (!result.getStatus().equals("1")) {
                ToastUtils.showToast(context, result.getMsg());
                return;
            }
            // The number is saved only after a successful login.
            UserPrefs.saveMobile(context, mobile);
            LoginOrRegisterInfo info = result.getData();
            // A user counts as known only with isNewUser 0 and at least one login entry; isNewUser
            // 0 with an empty or null list still goes to the invite code screen with getReg().
            if (info.getIsNewUser() == 0 && info.getLogin() != null && info.getLogin().size() > 0) {
                Intent intent = new Intent(context, SelLoginActivity.class);
                // The whole login list goes to SelLoginActivity under tag_data for the user to
                // pick from.
                intent.putExtra("tag_data", info.getLogin());
                startActivity(intent);
            } else {
                LoginByInviteCodeActivity.start(context, info.getReg());
            }
        }
    }
}
