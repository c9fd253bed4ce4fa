/*
 * Dialog that has a verification code sent to a phone by text or voice call and then submits the
 * entered code with the account to the server. The constructor wires the views and at once
 * requests a text code. sendCode starts a SendCodeTask and a 60-second countdown that locks the
 * resend button and hides the voice option until it ends. Submitting a six-character code runs
 * VerifyCodeTask, and a status of "1" finishes the host activity. dismiss stops the countdown and
 * resets the send controls through onFinish.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

public class PhoneVerifyDialog extends Dialog {

    /**
     * Host activity, used for task toasts and finished after a successful verification.
     */
    private Activity activity2;

    private String account ;

    private String phone ;

    private CustomButtonTop actionBar;

    /**
     * Set to a new random value on every send.
     */
    private int verifyCode = 0;

    private CountDownTimer countDownTimer;

    /**
     * Lets the inner listeners refer to the dialog.
     */
    private PhoneVerifyDialog self = this;

    private EditText codeInput;

    private Button submitButton;

    private TextView sendCodeButton, messageText, voiceMsgText, warningText;

    private View voiceButton,voiceLayout;


    public PhoneVerifyDialog(final Activity activity, final String account, final String phone) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.addpaybankcard_dialog);
        activity2 = activity;
        this.account = account;
        this.phone = phone;
        voiceLayout = findViewById(AppResources.id.voiceEnableLayout);
        voiceButton = findViewById(AppResources.id.voiceView);
        voiceMsgText = (TextView) findViewById(AppResources.id.voiceMsgView);
        warningText = (TextView) findViewById(AppResources.id.warningtxt);
        codeInput = (EditText) findViewById(AppResources.id.VcodeTxt);
        messageText = (TextView) findViewById(AppResources.id.msgtxt);
        sendCodeButton = (TextView) findViewById(AppResources.id.takeValidateCodeTxt);
        submitButton = (Button) findViewById(AppResources.id.upCodeBtn);
        actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        codeInput.setHint("验证码");
        actionBar.setTopButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });
        final WebApplication app = WebApplication.getInstance();
        // Shows the keyboard for the code field as soon as the dialog is built.
        app.showKeyboard(codeInput);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked here, so any six characters pass on to the
                // task.
                if (codeInput.getText().toString().trim().length() != 6) {
                    warningText.setText("验证码格式有误，请重试");
                }else{
                    // Arguments go in the order account, phone, code, matching content[0..2] in
                    // VerifyCodeTask.
                    new VerifyCodeTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(new String[]{account, phone,codeInput.getText().toString().trim()});
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 asks for a text code; the voice button sends type 2 for a voice call.
                sendCode(1);
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(activity, "请注意接听 0000-00000000 打来的验证码语音电话");
                sendCode(2);
            }
        });

        // A code is requested as soon as the dialog is created, before the user taps anything.
        sendCode(1);

    }

    private void sendCode(int codeType){
        messageText.setVisibility(View.VISIBLE);
        // Masks all but the first three and last three digits, so phone needs at least 11
        // characters; e.g. "12345678901" shows as "123*****901".
        messageText.setText("已发送至手机" + phone.substring(0, 3) + "*****" + phone.substring(8, 11));
        sendCodeButton.setClickable(false);
        // Math.random() in [0,1) gives a factor in [1,10), so the value is a six-digit number from
        // 100000 to 999999.
        verifyCode = (int) ((Math.random() * 9 + 1) * 100000);
        new SendCodeTask(activity2, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(new String[]{phone,codeType+""});
        // Counts down 60 seconds in one-second steps; each tick shows the seconds left, e.g.
        // "59s", and keeps the voice option hidden.
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
                voiceLayout.setVisibility(View.GONE);
                voiceMsgText.setVisibility(View.GONE);
            }

            // Restores the send button and shows the voice option again so the user can retry by
            // text or voice.
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                messageText.setVisibility(View.GONE);
                messageText.setText("");
                voiceMsgText.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // cancel stops the ticks without running onFinish, so onFinish is called directly to
            // put the send controls back.
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * 获取验证码
     */
    private class SendCodeTask extends BaseLoadingTask<String, BaseEntry<String>> {

        String codeType = "1";

        public SendCodeTask(Activity context, int messageId, int fallbackMessageId) {
            // Because context is an Activity, this uses the Activity constructor, which sets the
            // cancel id to -1 and so shows the fixed cancel text.
            super(context, messageId, fallbackMessageId);
            this.layoutId = AppResources.layout.loading_layout;
        }

        @Override
        public BaseEntry<String> doInBackground(String... content) {
            MerchantApi mApi = new ApiClient();
            try {
                codeType = content[1];
                return  mApi.confirmOrder(content[0], content[1]);
            } catch (ExError exError) {
                // The ExError message replaces the fallback failure toast; other exceptions keep
                // the fallback text.
                this.errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<String> result) {
            handleResult(result);

        }


        public void handleResult(BaseEntry<String> result) {
            // Any non-null reply is only toasted; its status is not checked.
            ToastUtils.showShortToast(activity2,result.getMsg());
        }
    }


    /**
     * 验证验证码
     */
    private class VerifyCodeTask extends BaseLoadingTask<String, BaseEntry> {
        public VerifyCodeTask(Context context, int messageId, int fallbackMessageId) {
            // Uses the Context constructor, so cancelling shows the loading_cancel string.
            super(context, messageId, fallbackMessageId);
            this.layoutId = AppResources.layout.loading_layout;
        }

        @Override
        public BaseEntry doInBackground(String... content) {
            AppUserApi mApi = new UserApiImpl();
            try {
                return mApi.bindAccount(content[0], content[1], content[2]);
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
                exError.printStackTrace();
            } catch (Exception e) {
                // Unlike SendCodeTask, every exception sets the toast text here.
                errorMessage = e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            handleResult(result);
        }

        public void handleResult(BaseEntry result) {
            // Any other status keeps the dialog open and toasts the server's message.
            if (result.getStatus().equals("1")) {
                activity2.finish();
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
