/*
 * Lets the signed-in user start a change of mobile number. The screen shows the current number,
 * enables the next button only while both fields hold text, and checks the ID number and then the
 * new number. Once both pass, it hands them, with the user info from the Intent, to
 * ChangeMobileDialog. start opens the screen for a result only when it is given an Activity.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.com.johnson.lib.until.ValidateUtils;
import cn.com.shop.app.res.R;

import com.evrinor.dh.dialog.ChangeMobileDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ClearEditText;
import com.flyco.roundview.RoundTextView;

/**
 * 更换手机号：填写本人身份证号和新手机号，ChangeMobileDialog 向新手机号发送验证码，验证后更换
 * （/Account/UpdateMobile），带着改好的 UserCenterInfo（Intent.EXTRA_CC）以 RESULT_OK 返回。
 */
public class EditMobileActivity extends BaseActivity {

    /** The request code under which the caller gets the changed UserCenterInfo back. */
    private static final int REQUEST_CODE = 330;

    /**
     * Read from the "tag_data" extra; onCreate calls getMobile on it right away, so start must be
     * given a non-null UserCenterInfo.
     */
    private UserCenterInfo userInfo;
    private ClearEditText idNumberInput;
    private ClearEditText newMobileInput;
    private RoundTextView nextButton;

    public static void start(Context context, UserCenterInfo userInfo) {
        Intent intent = new Intent(context, EditMobileActivity.class);
        intent.putExtra("tag_data", userInfo);
        // Only an Activity can start for a result; from any other Context the screen opens plainly
        // and no result comes back to the caller.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(R.layout.activity_editmobile);
        userInfo = (UserCenterInfo) getIntent().getSerializableExtra("tag_data");
        TextView currentMobileView = (TextView) findViewById(R.id.currentMobileView);
        idNumberInput = (ClearEditText) findViewById(R.id.idNumberView);
        newMobileInput = (ClearEditText) findViewById(R.id.newMobileView);
        nextButton = (RoundTextView) findViewById(R.id.nextView);
        currentMobileView.setText(getString(R.string.a_edit_mobile_current, userInfo.getMobile()));
        // The button starts disabled; the watcher below turns it on only when both inputs hold at
        // least one character.
        WebApplication.getInstance().setButtonEnabled(nextButton, false);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both inputs and reads both fields on each change, so the
                // button state stays right whichever field changed.
                WebApplication.getInstance().setButtonEnabled(nextButton,
                        idNumberInput.getText().length() > 0 && newMobileInput.getText().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        idNumberInput.addTextWatcher(watcher);
        newMobileInput.addTextWatcher(watcher);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID number is trimmed and upper-cased before the check, so a lowercase letter
                // is checked, and passed to the dialog, in upper case.
                String idNumber = idNumberInput.getText().toString().trim().toUpperCase();
                String mobile = newMobileInput.getText().toString().trim();
                // The ID number is checked before the mobile, so only the first failing field gets
                // a toast, and no dialog opens.
                if (!ValidateUtils.isIdCardNo(idNumber)) {
                    ToastUtils.showToast(EditMobileActivity.this, "请输入正确的身份证号");
                } else if (!ValidateUtils.isMobileNumber(mobile)) {
                    ToastUtils.showToast(EditMobileActivity.this, "请输入正确手机号");
                } else {
                    new ChangeMobileDialog(EditMobileActivity.this, userInfo, idNumber, mobile).show();
                }
            }
        });
        // The ID number field takes focus first, matching the order of the checks.
        idNumberInput.getFocus();
    }
}
