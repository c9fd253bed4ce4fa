/*
 * Shows a dialog that collects a verification code and then submits the bank card details given to
 * the constructor together with that code. Building the dialog wires its views and ends by calling
 * startCountdown. That call generates a six-digit verifyCode and passes it, with the mobile, bank
 * name and card number, to SendBindCodeTask. It also starts a 60-second timer that locks the
 * resend link. The submit button runs AddBankCardTask with the stored fields, verifyCode and the
 * typed code. On status "1" the dialog closes and the host activity returns the card info as its
 * result and finishes; dismiss stops the timer and resets the views.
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

import java.security.SecureRandom;

import cn.com.core.app.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.PayBankCardApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

public class AddBankCardDialog extends Dialog {
	private String cardHolder; //持卡人
	private String idNumber; //证件号码
	private String bankName; //开户行
    private String bankCode; //银行编码
    private String region; //地区
    private String cardNumber; //卡号
    private String branch; //支行
    private String mobile; //手机号码
    /**
     * Host activity: the tasks use it for loading UI and toasts, and on success it receives the
     * result and is finished.
     */
    private Activity activity;
    /**
     * Holds 0 only until the constructor's final startCountdown call; every resend replaces it, so
     * a submit always carries the code from the latest send.
     */
    private int verifyCode = 0;
    /**
     * The one running resend timer; startCountdown cancels it before replacing it, and dismiss
     * cancels and clears it.
     */
    private CountDownTimer countDownTimer;
	/**
	 * Alias of this, so the inner task classes and anonymous listeners can call dismiss on the
	 * dialog.
	 */
	private AddBankCardDialog self = this;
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
     * Background task that submits the card: doInBackground calls requestBind, and onResult hands
     * the response to handleResult.
     */
    private class AddBankCardTask extends BaseLoadingTask {
        public AddBankCardTask(Activity context, int loadingResId, int tipMsg) {
            super(context, loadingResId, tipMsg);
        }

        /**
         * Expects nine strings in the order the submit button builds them: card number, holder, ID
         * number, mobile, bank name, bank code, branch, generated code, typed code. Any exception
         * is printed and null is returned.
         */
        public BaseEntry<PayBankCardInfo> requestBind(String... p) {
            BankCardApi api = new PayBankCardApiImpl();
            BaseEntry<PayBankCardInfo> result = null;
            try {
            	result = api.addBankCard(p[0], p[1], p[2], p[3], p[4],p[5],p[6],p[7], p[8]);
            } catch (ExError e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void handleResult(BaseEntry<PayBankCardInfo> result) {
            // Status "1" means success; any other status toasts the server's message and leaves
            // the dialog open so the user can retry.
            if (result.getStatus().equals("1")) {
                // Goes through the overridden dismiss, so the timer is stopped before the activity
                // finishes.
                self.dismiss();
                ToastUtils.showShortToast(activity, "添加成功");
                Intent data = new Intent();
                // The bound card info goes back to the caller under the "tag_data" key.
                data.putExtra("tag_data",result.getData());
                activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
            } else {
            	ToastUtils.showShortToast(activity, result.getMsg());
            }
        }
        @Override
        public Object doInBackground(Object[] params) {
            // The cast relies on execute receiving the String[] built by the caller.
            return requestBind((String[]) params);
        }
        @Override
        public void onResult(Object result) {
            handleResult((BaseEntry) result);
        }
    }
    /**
     * Background task that passes mobile, bank name, card number, generated code and send type to
     * applyWithdraw and toasts the reply's message.
     */
    private class SendBindCodeTask extends BaseLoadingTask {
        public SendBindCodeTask(Activity context, int loadingResId, int tipMsg) {
            super(context, loadingResId, tipMsg);
        }

        public BaseEntry requestSendCode(String... p) {
        	MerchantApi client = new ApiClient();
        	BaseEntry result = null;
            try {
            	result = client.applyWithdraw(p[0], p[1], p[2], p[3], p[4]);
            } catch (ExError e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void showMessage(BaseEntry baseEntry) {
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

	public AddBankCardDialog(final Activity activity, String cardHolder, String idNumber, String cardNumber, String mobile, String bankCode, String bankName, String branch, String region) {
		super(activity);
		// The no-title feature has to be requested before setContentView, because Android throws
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.layout.addpaybankcard_dialog);
		this.activity=activity;
		this.cardHolder = cardHolder;
		this.idNumber = idNumber;
		this.cardNumber = cardNumber;
		this.mobile = mobile;
		this.bankCode = bankCode;
		this.bankName = bankName;
		this.branch = branch;
		this.region = region;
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
        WebApplication.getInstance().showKeyboard(vcodeInput);
        upCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Only a trimmed length of exactly 6 is accepted, matching the six-digit generated
            	// code; for example " 12345 " trims to 5 characters and only shows the warning.
            	if( vcodeInput.getText().toString().trim().length()!=6){
            		warningText.setText("验证码格式有误，请重试");
            	} else {
            		// The array order must match the indexes requestBind reads.
            		new AddBankCardTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(new String[]{
							cardNumber, cardHolder, idNumber, mobile, bankName, bankCode, branch , verifyCode + "", vcodeInput.getText().toString().trim()});
                }
            }
        });
		takeCodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text resend path uses send type 1.
				startCountdown(1);
			}
		});
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The voice entry toasts a notice about an incoming call and sends with type 2.
				ToastUtils.showToast(activity,"请注意接听"+" 000-00000000 "+"打来的验证码语音电话");
				startCountdown(2);
			}
		});
		// Sends the first code as soon as the dialog is built, without any tap.
		startCountdown(1);
	}

	/**
	 * Masks the mobile in the notice, sends a fresh code of the given type and restarts the
	 * 60-second lockout.
	 */
	private void startCountdown(int vtype) {
		msgText.setVisibility(View.VISIBLE);
		// Needs a mobile of at least 11 characters: 12345678901 shows as 123*****901, and a
		// shorter value makes substring throw.
		msgText.setText("已发送至手机"+mobile.substring(0,3)+"*****"+mobile.substring(8,11));
		// Stays blocked until onFinish re-enables it, so taps during the countdown send nothing.
		takeCodeText.setClickable(false);
		// six-digit code, 100000..999999
		verifyCode = 100000 + new SecureRandom().nextInt(900000);
		// After this call, verifyCode holds the code that went out with this send, and the submit
		// will carry that one.
		new SendBindCodeTask(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(new String[]{mobile, bankName, cardNumber, verifyCode + "", vtype + ""});
		// Cancelling the previous timer keeps two timers from both writing the countdown label.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// The label shows whole seconds left; for example, 42500 ms remaining shows 42s.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				takeCodeText.setEnabled(false);
				takeCodeText.setText(millisUntilFinished / 1000 + "s");
				// The voice option is hidden while counting and shown again in onFinish.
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
		// Calling onFinish after cancel puts the label and views back in the idle state; nulling
		// the timer makes a second dismiss skip this block.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
			countDownTimer = null;
		}
		super.dismiss();
	}
}
