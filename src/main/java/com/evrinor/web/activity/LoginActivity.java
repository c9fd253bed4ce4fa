/*
 * Login screen that checks a user name and password, sends them to the user API and, on success,
 * saves both and opens the shop selection screen for the first returned shop. The text watcher and
 * throttled click listener are built in the constructor and attached in onCreate once the views
 * are found. The login button is enabled only while both fields hold text, or at once when saved
 * credentials are restored. The action bar's menu switches to mobile login, and an OK result for
 * request 100 closes this screen with RESULT_OK.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ValidateUtils;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.helper.KeyboardWatcher;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.ThrottledClickListener;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class LoginActivity extends BaseTranslucentActivity {
    private TextWatcher inputWatcher;
    ThrottledClickListener clickListener;
    private ClearEditText userNameEdit;
    private ClearEditText passwordEdit;
    private View helpServiceView;
    private View agreementView;
    private TextView registerText;
    private RoundTextView loginButton;
    private CustomButtonTop actionBar;
    private KeyboardWatcher keyboardWatcher;
    private static final String TAG = LoginActivity.class.getSimpleName();

    public LoginActivity() {
        // The watcher reads both fields directly rather than the changed text, so a change in
        // either one re-evaluates both; it only runs after onCreate has assigned the fields and
        // attached it.
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Only raw length is checked, so a field holding only spaces still enables the
                // button; the click handler trims and rejects that case.
                if (userNameEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0) {
                    WebApplication.getInstance().setButtonEnabled(loginButton, true);
                } else {
                    WebApplication.getInstance().setButtonEnabled(loginButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        clickListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                int vID = v.getId();
                if (vID == R.id.helpServiceView) {
                    HelpServiceActivity.start(LoginActivity.this);
                } else if (vID == R.id.loginView) {
                    // Both inputs are trimmed, then checked in order, stopping at the first
                    // failure: empty user name, empty password, an inner space, fewer than 6
                    // characters, then any Chinese character.
                    String userName = userNameEdit.getText().toString().trim();
                    String pwd = passwordEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        ToastUtils.showToast(LoginActivity.this, "请输入正确手机号");
                        userNameEdit.getFocus();
                    } else if (TextUtils.isEmpty(pwd)) {
                        ToastUtils.showToast(LoginActivity.this, "请输入密码");
                    } else if (pwd.contains(" ")) {
                        ToastUtils.showToast(LoginActivity.this, "密码不允许使用空格");
                    } else if (pwd.length() < 6) {
                        // For example "abc12" has 5 characters and stops here, while "abc123"
                        // passes on to the Chinese-character check.
                        ToastUtils.showToast(LoginActivity.this, "密码长度要>=6位");
                        passwordEdit.findFocus();
                        passwordEdit.getFocus();
                    } else if (!ValidateUtils.hasNoChinese(pwd)) {
                        ToastUtils.showMessage(LoginActivity.this, R.string.validate_without_chinese_field_msg);

                    } else {
                        // The request object is built from the trimmed values and passed as the
                        // only element of the task's parameter array.
                        User user = new User();
                        user.setUserName(userName);
                        user.setPwd(pwd);
                        new LoginTask(LoginActivity.this, R.string.load_login_msg, R.string.load_login_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new User[]{user});
                    }
                }
            }
        };
    }

    public synchronized static void launch(Activity activity,int code) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // With CLEAR_TOP an existing instance in the task has the activities above it cleared; the
        // caller gets the result under its own request code.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.i(TAG, "LOGIN COME!");
        helpServiceView = findViewById(R.id.helpServiceView);
        agreementView = findViewById(R.id.registerMsgView);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        registerText = (TextView) findViewById(R.id.RegisterTxt);
        userNameEdit = (ClearEditText) findViewById(R.id.UserNameTxt);
        passwordEdit = (ClearEditText) findViewById(R.id.PassWordTxt);
        loginButton = (RoundTextView) findViewById(R.id.loginView);
        loginButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        // The watchers are added only at the end of onCreate, so these setText calls do not fire
        // them and the button has to be enabled here directly.
        if (!UserPrefs.getUserName(this).equals("")) {
            userNameEdit.setText(UserPrefs.getUserName(this));
            passwordEdit.setText(UserPrefs.getPassword(this));
            passwordEdit.requestFocus();
            WebApplication.getInstance().setButtonEnabled(loginButton, true);
        }
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(new KeyboardWatcher.Listener() {
            @Override
            public void onTriggered() {
                // When the keyboard watcher fires and the user name equals this exact literal,
                // SettingIpActivity opens.
                if (userNameEdit.getText().toString().equals("16888888888")) {
                    SettingIpActivity.open(LoginActivity.this);
                }
            }
        });

        // The custom keyboard is bound to the password field's inner edit text, and the user name
        // field is switched to custom keyboard mode too.
        WebApplication.getInstance().setupKeyboard(this, (LinearLayout) findViewById(R.id.customkeyboard_rootview), getKeyboardContainer(this), passwordEdit.getEditText());
        userNameEdit.setCustomKeyBoardMode(true);

        actionBar.setBackBtnVisible(false);
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("手机登录");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting mobile login means going back from there does not
                // return to this screen.
                LoginByMobileActivity.start(LoginActivity.this);
                LoginActivity.this.finish();
            }
        });
        helpServiceView.setOnClickListener(clickListener);
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(LoginActivity.this, "", "http://static.example:6612/StaticFilesFolder/temp_content/APP/shop_xieyi1.html");
            }
        });

        userNameEdit.addTextWatcher(inputWatcher);
        passwordEdit.addTextWatcher(inputWatcher);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard watcher is released and cleared after the superclass teardown.
        keyboardWatcher.release();
        keyboardWatcher = null;

        Log.i(TAG, "onDestroy!");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is matched as a literal; only an OK result is passed to this screen's
        // own caller before it finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    private class LoginTask extends BaseLoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return login((User[]) params);
        }

        @Override
        public void onResult(Object result) {
            handleLoginResult((BaseEntry) result);
        }

        public LoginTask(Context context, int msgResId, int failedMsgResId) {
            super(context, msgResId, failedMsgResId);
            // Uses the three-argument base constructor and replaces the loading view with
            // loading_layout.
            this.layoutId = R.layout.loading_layout;
        }

        public BaseEntry<ArrayList<CenterShopInfo>> login(User... params) {
            AppUserApi api = new UserApiImpl();
            try {
                // Only the first parameter is read; on failure the exception message is stored in
                // errorMessage and null is returned.
                return api.getCenterShops(params[0].getUserName(), params[0].getPwd());
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            }

            return null;
        }

        public void handleLoginResult(BaseEntry<ArrayList<CenterShopInfo>> response) {
            // Status "1" means success: the untrimmed field text is saved, so stored values can
            // keep surrounding spaces, and the first shop's id, user id and code go to
            // SelLoginActivity. Any other status shows the server's message.
            if (response.getStatus().equals("1")) {
                //登陆成功
                UserPrefs.saveUserName(context, userNameEdit.getText().toString());
                UserPrefs.savePassword(context, passwordEdit.getText().toString());
                SelLoginActivity.start(context, "" + response.getData().get(0).getShopId(), "" + response.getData().get(0).getUserId(), response.getData().get(0).getCode());
            } else {
                ToastUtils.showToast(context, response.getMsg());
            }
        }
    }

}
