/*
 * A mobile-number login screen. A valid number on the login button starts two things at once: a
 * SendCodeTask timer and a one-click token request through PhoneNumberAuthHelper. A token that
 * arrives in time goes to LoginOrRegisterTask. That task calls the server, then either chains
 * AccountLoginTask for an existing account or opens the invite-code screen for a new one. A token
 * failure or the timer running out opens LoginByCodeActivity with the typed number instead. The
 * token listener, the click handler and the tasks share sendTask, loadingDialog and the login
 * button's enabled state. Runtime permission requests are matched to their callbacks through a
 * SparseArray keyed by a counter.
 */
package com.evrinor.web.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.CommonUtils;
import cn.com.johnson.lib.until.ValidateUtils;
import cn.com.shop.app.res.R;

import com.flyco.roundview.RoundTextView;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.activity.HelpServiceActivity;
import com.evrinor.web.activity.LoginActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.model.ResponseModel.user.ShopUserInfo;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogs;

import java.util.Date;
import java.util.concurrent.Executors;

public class LoginByMobileActivity extends BaseTranslucentActivity {
    private String tag = LoginByMobileActivity.class.getSimpleName();
    private CustomButtonTop actionBar;
    private ClearEditText mobileInput;
    private RoundTextView loginButton;
    private View registerMsgView;
    private View helpServiceView;
    /**
     * Replaced on every login click. The token listener reads its start time and cancels it, so it
     * stays null until the first click.
     */
    private SendCodeTask sendTask=null;
    /**
     * Reassigned by each showLoadingDialog call. The timer, a token failure, the login tasks or a
     * null result dismiss it.
     */
    Dialog loadingDialog;

    /**
     * Created in onCreate with the token listener below and released in onDestroy.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Holds the result of checkAuthEnvEnable. It is set only once READ_PHONE_STATE is known to be
     * granted.
     */
    private InitResult authEnvResult;

    /**
     * Maps pending request codes to their callbacks. It is created on first use, and each entry is
     * removed when its result arrives.
     */
    private SparseArray<PermissionCallback> permissionCallbacks;
    /**
     * The next request code. It is post-incremented per request, so the first request uses 0 and
     * the second uses 1, which keeps their callbacks apart.
     */
    private int requestCode = 0;

    /**
     * The result hooks for requestPermissionsWithCallback. Every call in this class passes false
     * for is4.
     */
    public interface PermissionCallback {
        /**
         * 权限回调
         */
        void onGranted(boolean is4);

        /**
         * 未授权
         */
        void onDenied(boolean is4);
    }

    public static void start(Context context) {
        // A null message means onCreate shows no toast.
        startWithMessage(context, null);
    }

    public static void startWithMessage(Context context, String message) {
        Intent intent = new Intent(context, LoginByMobileActivity.class);
        // With CLEAR_TOP, activities above an existing instance of this screen in the task are
        // cleared. The message goes in the "tag_msg" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_msg", message);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper created in onCreate. It runs after the superclass teardown.
        authHelper.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(R.layout.activity_loginbymobile);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        mobileInput = (ClearEditText) findViewById(R.id.mobileView);
        loginButton = (RoundTextView) findViewById(R.id.loginView);
        registerMsgView = findViewById(R.id.registerMsgView);
        helpServiceView = findViewById(R.id.helpServiceView);

        // The menu button switches to password login through the click listener set further down.
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("密码登录");
        WebApplication.getInstance().setupKeyboard(this, (LinearLayout) findViewById(R.id.customkeyboard_rootview), getKeyboardContainer(this));

        //自动添加上次使用的手机号码
        if (!UserPrefs.getLastMobile(this).equals("")) {
            // Prefills the last saved number and enables login. With no saved number the button
            // stays disabled until the user types something.
            mobileInput.setText(UserPrefs.getLastMobile(this));
            WebApplication.getInstance().setButtonEnabled(loginButton, true);
        } else {
            WebApplication.getInstance().setButtonEnabled(loginButton, false);
        }

        //一键登录 初始化
        authHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
            // A token has arrived. It is used only while the difference from CommonUtils.dateDiff
            // between now and the timer's start is under 3. The timer is then cancelled; if that
            // interrupts its sleep, doInBackground returns false and the timer does not open the
            // code screen. The token string is passed as the single parameter of
            // LoginOrRegisterTask.
            @Override
            public void onTokenSuccess(String s) {
                if (CommonUtils.dateDiff(new Date(), sendTask.getSendTime()) < 3) {
                    sendTask.cancel(true);
                    Log.i(tag, "onTokenSuccess");
                    new LoginOrRegisterTask(LoginByMobileActivity.this,
                            R.string.load_default_msg,
                            R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{s});
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Uses the same dateDiff guard as onTokenSuccess. On failure the user goes to
                // SMS-code login with the typed number, and the dialog is closed here because no
                // login task follows.
                if (CommonUtils.dateDiff(new Date(), sendTask.getSendTime()) < 3) {
                    sendTask.cancel(true);
                    Log.i(tag, "onTokenFailed:" + s);
                    LoginByCodeActivity.start(LoginByMobileActivity.this, mobileInput.getText().toString());
                    dismissLoadingDialog();
                    loginButton.setEnabled(true);
                }
            }
        });
        // Makes the helper log in debug mode.
        authHelper.setDebugMode(true);
        // Without READ_PHONE_STATE, that permission and storage are requested first.
        // checkAuthEnvEnable runs only after both are granted, and a denial only shows a toast.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有相关权限的时进行申请，并设置回调
            requestPermissionsWithCallback(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallback() {
                        @Override
                        public void onGranted(boolean is4) {
                            authEnvResult = authHelper.checkAuthEnvEnable();
                        }

                        @Override
                        public void onDenied(boolean is4) {
                            //用户未给相关权限
                            Toast.makeText(LoginByMobileActivity.this, "请允许相关权限", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            authEnvResult = authHelper.checkAuthEnvEnable();
        }

        String tag_msg = getIntent().getStringExtra("tag_msg");
        // Shows the optional message passed through startWithMessage, skipping null and empty
        // values.
        if (tag_msg != null && !tag_msg.equals("")) {
            ToastUtils.showToast(this, tag_msg);
        }

        actionBar.setBackBtnVisible(false);

        mobileInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked while typing. The number format is validated when the
                // button is pressed.
                if (s.toString().length() > 0) {
                    WebApplication.getInstance().setButtonEnabled(loginButton, true);
                } else {
                    WebApplication.getInstance().setButtonEnabled(loginButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        mobileInput.setCustomKeyBoardMode(true);
        helpServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpServiceActivity.start(LoginByMobileActivity.this);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog and disables the button against repeat taps, then starts the
                // 3000 ms timer before requesting a token with a timeout argument of 5000. For
                // example, a token arriving 1 second in passes the guard and logs in. If nothing
                // comes, the timer opens the code screen at 3 seconds, and a token arriving later
                // does nothing because of the dateDiff guard.
                if (ValidateUtils.isMobileNumber(mobileInput.getText().toString())) {
                    showLoadingDialog();
                    loginButton.setEnabled(false);
                    sendTask = new SendCodeTask();
                    sendTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
                    authHelper.getAuthToken(5000);

                } else {
                    ToastUtils.showToast(LoginByMobileActivity.this, "请输入正确手机号");
                }
            }
        });
        // Switches to password login and finishes this screen so it does not stay on the back
        // stack.
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.launch(LoginByMobileActivity.this, 0);
                finish();
            }
        });
        registerMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration agreement page in a WebViewActivity with an empty title
                // argument.
                WebViewActivity.start(LoginByMobileActivity.this, "", "http://static.example:6612/StaticFilesFolder/temp_content/APP/shop_xieyi1.html");
            }
        });
        // Registers this screen with the application-wide activity list.
        WebApplication.getInstance().addActivity(this);
    }

    /**
     * 统一管理动态权限的申请与授权
     */
    protected void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        // flag becomes -1 if even one permission is not granted. If all are granted and a callback
        // exists, onGranted fires at once without a system request.
        int flag = 0;
        for (String permission : permissions) {
            int ret = ContextCompat.checkSelfPermission(this, permission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                flag = -1;
            }
        }
        if (flag == 0 && callback != null) {
            callback.onGranted(false);
        } else {
            // From API 23, the callback is stored under the current code and the code is then
            // incremented for the next request. Below 23 a missing permission is reported as
            // denied without asking.
            if (Build.VERSION.SDK_INT >= 23) {
                if (permissionCallbacks == null) {
                    permissionCallbacks = new SparseArray<>();
                }
                permissionCallbacks.put(requestCode, callback);
                requestPermissions(permissions, requestCode++);
            } else {
                if (callback != null) {
                    callback.onDenied(false);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes with no stored callback are ignored. A matched callback is removed before it is
        // invoked, so it fires only once per request.
        if (permissionCallbacks == null) {
            return;
        }
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        // A grant needs at least one result and every result granted. An empty array, which the
        // platform delivers for an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted(false);
        } else {
            callback.onDenied(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 with RESULT_OK closes this screen. Other results are ignored.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    public void showLoadingDialog() {
        // Creates a new dialog on each call and overwrites the previous reference in
        // loadingDialog.
        loadingDialog = LoadingDialogs.createLoadingDialog(this, getResources().getString(R.string.loading_security_login), false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Can be called when no dialog was ever shown or when it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Logs an existing account in using the shop id, user id and code from one ShopUserInfo. On
     * success it opens the main tabs.
     */
    private class AccountLoginTask extends BaseLoadingTask<ShopUserInfo, BaseEntry<Token>> {
        public AccountLoginTask(Context context, int loadingMessage, int failedMessage) {
            super(context, loadingMessage, failedMessage, false);
        }

        @Override
        public void onResult(BaseEntry<Token> info) {
            handleLoginResult(info);
        }

        @Override
        public BaseEntry<Token> doInBackground(ShopUserInfo... params) {
            return requestLogin(params);
        }

        public BaseEntry<Token> requestLogin(ShopUserInfo ... params) {
            AppUserApi userApi = new UserApiImpl();
            try {
                // The numeric fields are turned into strings by concatenating them with an empty
                // string. Any exception is printed and null is returned.
                return userApi.loginByPassword(params[0].getShopId() + "", params[0].getUserId() + "", params[0].getCode() + "");

            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleLoginResult(BaseEntry<Token> info) {
            // Status "1" means success. The typed number and the returned token are saved,
            // RESULT_OK is set and MainTabActivity opens. Any other status shows the server's
            // message.
            if (info.getStatus().equals("1")) {
                // save
                UserPrefs.saveMobile(context, mobileInput.getText().toString());
                UserPrefs.saveToken(context, info.getData());
                setResult(RESULT_OK);
                MainTabActivity.start(context);
                dismissLoadingDialog();
            } else {
                ToastUtils.showToast(context, info.getMsg());
            }
        }
    }

    /**
     * Sends the typed number together with the one-click token, passed as params[0], to
     * loginOrRegister. The three middle arguments are null.
     */
    private class LoginOrRegisterTask extends BaseLoadingTask<String, BaseEntry<LoginOrRegisterInfo>> {

        public LoginOrRegisterTask(Context context, int loadingMessage, int failedMessage) {
            super(context, loadingMessage, failedMessage, false);
        }

        @Override
        public BaseEntry<LoginOrRegisterInfo> doInBackground(String... params) {
            AppUserApi userApi = new UserApiImpl();
            try {
                BaseEntry<LoginOrRegisterInfo> loginOrReInfo = userApi.loginOrRegister(mobileInput.getText().toString(), null, null, null, params[0]);
                return loginOrReInfo;
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(BaseEntry<LoginOrRegisterInfo> v) {
            super.onPostExecute(v);
            if (v == null) {
                dismissLoadingDialog();
            }
        }

        @Override
        public void onResult(BaseEntry<LoginOrRegisterInfo> result) {
            // On status "1" the number is saved. An existing user (isNewUser 0 with a login list)
            // is logged in with the first account in that list. Any other case goes to the
            // invite-code screen with the reg data. A status other than "1" falls back to code
            // login. The dialog closes in every branch.
            if (result.getStatus().equals("1")) {
                UserPrefs.saveMobile(context, mobileInput.getText().toString());
                if (result.getData().getIsNewUser() == 0 && result.getData().getLogin() != null) {
                    // login
                    new AccountLoginTask(context,
                            R.string.load_default_msg,
                            R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(),
                                    new ShopUserInfo[]{result.getData().getLogin().get(0)});
                } else {
                    LoginByInviteCodeActivity.start(context,
                            result.getData().getReg());
                }
            } else {
                LoginByCodeActivity.start(context, mobileInput.getText().toString());
            }
            dismissLoadingDialog();
        }
    }

    // 一键登录计时任务，3秒内未取得结果则转到验证码登录
    private class SendCodeTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set in onPreExecute, which runs before the background sleep starts. It stays null until
         * the task executes.
         */
        private Date sendTime;

        public SendCodeTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendTime = new Date();
        }

        public Date getSendTime() {
            return sendTime;
        }

        /**
         * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Log.i(tag, "SendTask begin");
                // Waits 3000 ms. An interrupt, for example from cancel(true), makes the task
                // return false.
                Thread.sleep(3000);
                Log.i(tag, "SendTask 3000:");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i(tag, "e :" + e.getMessage());
                Log.i(tag, "SendTask false");
                return false;
            }
            return true;
        }

        /**
         * 方法在doInBackground()之后执行，并且运行在UI线程当中 可以对UI空间进行设置
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.i(tag, "SendTask result:" + aBoolean);
            // The button is re-enabled whatever the outcome. Only a completed wait (true) closes
            // the dialog and opens code login.
            loginButton.setEnabled(true);
            if (aBoolean) {
                dismissLoadingDialog();
                LoginByCodeActivity.start(LoginByMobileActivity.this, mobileInput.getText().toString());
            }
        }
    }
}
