/*
 * Shows the bank card dialog's code-entry layout to confirm a mobile number. Building the dialog
 * requests a code for that mobile and starts a 60-second resend lockout. Submitting four or more
 * characters runs VerifyMobileTask, which sends the user id, mobile and typed code to
 * registerWithCode. On status "1" the mobile is written into the user info, which goes back to the
 * host activity before it finishes. Text and voice resends go through startCountdown with type 1
 * or 2, and dismiss stops the timer and restores the idle views.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.core.app.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

public class ChangeMobileDialog extends Dialog {
	/**
	 * Alias of this for use inside the anonymous listeners.
	 */
	private ChangeMobileDialog self = this;
	private Activity activity;
	/**
	 * The caller's user record; it is changed in place with the new mobile and returned on
	 * success.
	 */
	private UserCenterInfo userInfo;
	private String mobile;
    private String userId;
    private int verifyCode = 0;
    private CountDownTimer countDownTimer;
    private CustomButtonTop actionBar;
    private TextView warningText;
    private TextView takeCodeText;
    private EditText vcodeInput;
    private TextView msgText;
    private TextView voiceMsgView;
    private View voiceView;
    private Button upCodeButton;
    private View voiceEnableLayout;
    /**
     * Background task for the verification step; it sets layoutId to loading_layout for its
     * loading view.
     */
    private class VerifyMobileTask extends BaseLoadingTask {
        public VerifyMobileTask(Activity context, int loadingResId, int tipMsg) {
            super(context, loadingResId, tipMsg);
            layoutId = AppResources.layout.loading_layout;
        }

        /**
         * Calls registerWithCode with user id, mobile and code. On an exception the message is
         * kept in errorMessage and null is returned.
         */
        public BaseEntry requestVerify(String... p) {
            AppUserApi api = new UserApiImpl();
            BaseEntry result = null;
            try {
            	result = api.registerWithCode(p[0], p[1], p[2]);
            } catch (ExError e){
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            }
            return result;
        }

        public void handleResult(BaseEntry result) {
            // On status "1" the new mobile is set on userInfo, and the whole object is sent back
            // under the Intent.EXTRA_CC key before the activity finishes; otherwise the server
            // message is toasted.
            if (result.getStatus().equals("1")) {
            	userInfo.setMobile(mobile);
                Intent data = new Intent();
                data.putExtra(Intent.EXTRA_CC, userInfo);
                activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
        @Override
        public Object doInBackground(Object[] params) {
            return requestVerify((String[]) params);
        }
        @Override
        public void onResult(Object result) {
            handleResult((BaseEntry) result);
        }

    }
    /**
     * Requests a code through requestSmsCode, passing the fixed value 4 between the mobile and the
     * send type, then toasts the reply's message.
     */
    private class SendMobileCodeTask extends BaseLoadingTask {
        public SendMobileCodeTask(Activity basedetail, int loadingResId, int tipMsg) {
            super(basedetail, loadingResId, tipMsg);
            layoutId = AppResources.layout.loading_layout;
        }
        String mobile="1";

        public BaseEntry<String> requestSendCode(String... p) {
        	AppUserApi api = new UserApiImpl();
        	BaseEntry<String> result = null;
            try {
                mobile = p[1];
            	result = api.requestSmsCode(p[0],4,p[1]);
            } catch (ExError e){
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void showMessage(BaseEntry<String> baseEntry) {
        	ToastUtils.showShortToast(activity, baseEntry.getMsg());
        }
        @Override
        public Object doInBackground(Object[] params) {
            return requestSendCode((String[]) params);
        }
        @Override
        public void onResult(Object result) {
            showMessage((BaseEntry) result);
        }
    }
	/**
	 * mobile is the number being confirmed: it is shown masked and sent both with the code request
	 * and with the verification.
	 */
	public ChangeMobileDialog(final Activity activity, UserCenterInfo userInfo, String userId, final String mobile) {
		super(activity);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the bank card dialog's layout, so the same view ids are looked up below.
		setContentView(AppResources.layout.addpaybankcard_dialog);
		this.activity=activity;
		this.userInfo = userInfo;
		this.mobile = mobile;
		this.userId = userId;
		voiceEnableLayout = findViewById(AppResources.id.voiceEnableLayout);
		voiceView = findViewById(AppResources.id.voiceView);
		voiceMsgView = (TextView) findViewById(AppResources.id.voiceMsgView);
		warningText = (TextView) findViewById(AppResources.id.warningtxt);
		vcodeInput = (EditText) findViewById(AppResources.id.VcodeTxt);
		msgText = (TextView) findViewById(AppResources.id.msgtxt);
		takeCodeText=(TextView)findViewById(AppResources.id.takeValidateCodeTxt);
		upCodeButton = (Button) findViewById(AppResources.id.upCodeBtn);
		actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
		vcodeInput.setHint("验证码");
		actionBar.setTopButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });
        // Opens the keyboard on the code field right away.
        WebApplication.getInstance().showKeyboard(vcodeInput);
        upCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Any trimmed input of four or more characters is accepted: "123" only shows the
            	// warning, while "1234" is submitted.
            	if( vcodeInput.getText().toString().trim().length()<4){
            		warningText.setText("验证码格式有误，请重试");
            	} else {
            		// The order must be user id, mobile, code, as requestVerify reads them.
            		new VerifyMobileTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(new String[]{userId, mobile, vcodeInput.getText().toString().trim()});
                }
            }
        });
		takeCodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCountdown(1);
			}
		});
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showToast(activity,"请注意接听"+" 000-00000000 "+"打来的验证码语音电话");
				startCountdown(2);
			}
		});
		// The first code request goes out as soon as the dialog is built.
		startCountdown(1);
	}

	private void startCountdown(int vtype) {
		msgText.setVisibility(View.VISIBLE);
		// The mobile must have at least 11 characters or substring throws; 12345678901 shows as
		// 123*****901.
		msgText.setText("已发送至手机"+mobile.substring(0,3)+"*****"+mobile.substring(8,11));
		takeCodeText.setClickable(false);
		// Yields 100000 to 999999; for example, a random value of 0.5 gives (4.5 + 1) * 100000 =
		// 550000.
		verifyCode=(int)((Math.random()*9+1)*100000);
		// Sends only the mobile and the type: 1 from the text path, 2 from the voice path.
		new SendMobileCodeTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(new String[]{mobile, vtype + ""});
		// Counts 60 s in 1 s ticks; onFinish re-enables the resend link and shows the voice
		// option.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				takeCodeText.setEnabled(false);
				takeCodeText.setText(millisUntilFinished / 1000 + "s");
				voiceEnableLayout.setVisibility(View.GONE);
				voiceMsgView.setVisibility(View.GONE);
			}
			@Override
			public void onFinish() {
				takeCodeText.setEnabled(true);
				msgText.setVisibility(View.GONE);
				msgText.setText("");
				voiceMsgView.setVisibility(View.GONE);
				voiceEnableLayout.setVisibility(View.VISIBLE);
				takeCodeText.setClickable(true);
				takeCodeText.setText("获取验证码");
			}
		}.start();
	}

	@Override
	public void dismiss() {
		// Calling onFinish after cancel resets the views to idle, and nulling the timer keeps
		// another dismiss from repeating it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
			countDownTimer = null;
		}
		super.dismiss();
	}
}
