/*
 * Collects a six-digit payment password twice through one PwdInputView. When the two entries
 * match, it hands the password, with the signed-in user's mobile, to PhoneVerifyDialog. The
 * watcher calls onPasswordEntered at each sixth digit, and firstPassword holds the first entry
 * between the two calls while the tip text switches between the first and second prompts.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.com.shop.app.res.R;

import com.evrinor.dh.dialog.PhoneVerifyDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.PwdInputView;

/**
 * 设置支付密码：六位数字密码输入两次，一致后由 PhoneVerifyDialog 向本人手机号发送验证码
 * （/sms/SendModifySybPwdCode），验证码正确即设为支付密码（/PayBankCard/SetPayPassword）并关闭。
 */
public class EditPayPwdActivity extends BaseActivity {

    private TextView tipView;
    private PwdInputView pwdInput;
    /** The first entry, waiting for the second; null while the first is being typed. */
    private String firstPassword;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EditPayPwdActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(R.layout.activity_editpaypwd);
        tipView = (TextView) findViewById(R.id.tipView);
        pwdInput = (PwdInputView) findViewById(R.id.pwdInputView);
        // The box empties itself after the sixth digit, ready for the next entry.
        pwdInput.setAutoClean(true);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly six triggers a check, so partial entries and the
                // emptied box are ignored.
                if (s.length() == 6) {
                    onPasswordEntered(s.toString());
                }
            }
        });
        WebApplication.getInstance().showKeyboard(pwdInput);
    }

    private void onPasswordEntered(String password) {
        // First entry: store it, switch the prompt to the second entry, and wait.
        if (firstPassword == null) {
            firstPassword = password;
            tipView.setText(R.string.a_edit_pay_pwd_second);
            return;
        }
        // The state resets before the comparison, so whether or not the entries match, the next
        // entry starts a fresh pair; e.g. 123456 then 654321 toasts the mismatch, and the next six
        // digits count as a first entry again.
        String first = firstPassword;
        firstPassword = null;
        tipView.setText(R.string.a_edit_pay_pwd_first);
        if (!first.equals(password)) {
            ToastUtils.showToast(this, "两次输入的密码不一致，请重新设置");
            return;
        }
        UserDetailInfo user = WebApplication.getInstance().getUserDetailInfo();
        // A missing mobile, or one shorter than 11 characters, stops here with a toast, so the
        // dialog only opens with a number of 11 or more characters.
        if (user == null || user.getMobile() == null || user.getMobile().length() < 11) {
            ToastUtils.showToast(this, "未取得本人手机号，请重新登录后再试");
            return;
        }
        new PhoneVerifyDialog(this, password, user.getMobile()).show();
    }
}
