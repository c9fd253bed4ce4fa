/*
 * Collects a six-digit password and, where needed, an SMS verification code, then uses them to
 * authorize a payment, submit a withdrawal, or set or reset the trade password. The caller
 * configures the dialog with setupPayment*, setupWithdraw or setMobileAndChannel before show(),
 * because onCreateView reads those flags to choose the starting page: page 0 of the ViewFlipper
 * takes the password and page 1 takes the code. The TextWatcher fires on the sixth digit and
 * routes by withdrawMode, tradePwdMode and resetMode. The BaseLoadingTask subclasses call the
 * APIs, and their onResult methods update the shared fields (firstPwdInput, resetMode, countdown)
 * or finish the host activity.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.PayMoneyStatusActivity;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WithdrawalsResultActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.WithDrawDetailsInfo;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.PwdInputView;

import java.util.concurrent.Executors;

public class TakeMoneyInputDialog extends DialogFragment {

    /**
     * The only message code that countdownHandler handles, posted once per second while the resend
     * countdown runs.
     */
    private static final int WHAT_JISHI = 300;
    private PwdInputView pwdInputView;
    private TextView validateCodeText, msgText, warningText, resetPwdText, voiceView, voiceMsgView;
    private EditText vcodeEdit;
    private Button confirmButton;
    private Context context;
    private WithdrawChannelInfo channelInfo;
    private CustomButtonTop actionBar;
    private ViewFlipper viewFlipper;
    private AppPayInfo payInfo;
    private String mobile, smsSeed, smsToken;
    private PayBankCardInfo bankCard;
    /**
     * withdrawMode sends a completed six-digit entry straight to submission instead of the
     * set-password confirmation flow. resetMode is set by the reset link and switches that entry
     * back into the set-and-confirm flow.
     */
    private boolean withdrawMode = false, resetMode = false;
    /**
     * Seconds left before the code can be resent. startCountdownSms sets it to 60 and each handler
     * tick decrements it once.
     */
    private int countdown = 60;
    private InputCallback inputCallback;
    private float amount = 0f;
    /**
     * firstPwdInput holds the first of the two entries while a password is being set. In withdraw
     * mode it instead holds the password that submitWithdraw sends.
     */
    private String extraInfo1, extraInfo2, extraInfo3, firstPwdInput;
    /**
     * These are boxed Booleans, so a null passed to a setup method throws NullPointerException
     * when it is unboxed in a condition.
     */
    private Boolean tradePwdMode = false, resultForCaller = false, keepPwdInput = false;
    private View voiceLayout, voiceEnableLayout;

    /**
     * Delegates with resultForCaller false, so a successful payment opens the status screen rather
     * than only setting a result.
     */
    public void setupPayment(AppPayInfo info, PayBankCardInfo bankCardInfo, String mobile, String smsSeed, String smsToken,
                             Boolean isTradePwdForPay, String info1, String info2, String info3) {
        setupPaymentFull(info, bankCardInfo, mobile, smsSeed, smsToken, false, isTradePwdForPay, info1, info2, info3);
    }

    /**
     * Delegates with info2 and info3 null; PayTask passes them to the API as they are.
     */
    public void setupPaymentBrief(AppPayInfo info, PayBankCardInfo bankCardInfo, String mobile, String smsSeed, String smsToken,
                                  Boolean resultForCaller, Boolean isTradePwdForPay, String info1) {
        setupPaymentFull(info, bankCardInfo, mobile, smsSeed, smsToken, resultForCaller, isTradePwdForPay, info1, null, null);
    }

    /**
     * info must be non-null because its amount is read here. A true isTradePwdForPay sets both
     * tradePwdMode and withdrawMode, so the sixth digit goes to submitPayPassword. A false value
     * leaves both flags as they already were.
     */
    public void setupPaymentFull(AppPayInfo info, PayBankCardInfo bankCardInfo, String mobile, String smsSeed, String smsToken,
                                 Boolean resultForCaller, Boolean isTradePwdForPay, String info1, String info2, String info3) {
        payInfo = info;
        bankCard = bankCardInfo;
        amount = Float.valueOf(info.getAmount());
        extraInfo1 = info1;
        extraInfo3 = info3;
        extraInfo2 = info2;
        // Passing null clears channelInfo, so a channel set earlier through setupWithdraw is lost
        // if a payment setup follows it.
        setMobileAndChannel(mobile, null);

        if (isTradePwdForPay) {
            tradePwdMode = true;
            withdrawMode = true;
        }
        this.smsSeed = smsSeed;
        this.smsToken = smsToken;
        this.resultForCaller = resultForCaller;
    }

    /**
     * DialogFragment.show throws IllegalStateException when the FragmentManager has already saved
     * its state. Here that exception is swallowed and the dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Call this before show(), because onCreateView reads withdrawMode and keepPwdInput. price
     * must be non-null, since submitWithdraw reads its channel id.
     */
    public void setupWithdraw(float amount, WithdrawChannelInfo price, boolean keepPwdInput) {
        this.withdrawMode = true;
        this.keepPwdInput = keepPwdInput;
        this.amount = amount;
        this.channelInfo = price;
    }

    /**
     * Forwarded unchanged to PayMoneyStatusActivity.start after a successful payment.
     */
    Boolean payResultFlag = false;

    public void setPayResultFlag(Boolean payResultFlag) {
        this.payResultFlag = payResultFlag;
    }

    public void setMobileAndChannel(String mobile, WithdrawChannelInfo price) {
        this.mobile = mobile;
        this.channelInfo = price;
    }

    /**
     * Does nothing until onCreateView has bound the views, and does nothing outside withdraw mode.
     * When it acts, it returns to the password page, titles it for a trade or a withdrawal
     * password, and shows the reset link.
     */
    private void refreshTitle() {
        if (withdrawMode && actionBar != null && resetPwdText != null) {
            viewFlipper.setDisplayedChild(0);
            if (tradePwdMode)
                actionBar.setTitle("输入交易密码");
            else
                actionBar.setTitle("输入提现密码");
            resetPwdText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getActivity();

        View view = inflater.inflate(AppResources.layout.activity_takemoneyinput, container);
        actionBar = (CustomButtonTop) view.findViewById(AppResources.id.actionbar);
        viewFlipper = (ViewFlipper) view.findViewById(AppResources.id.viewflipper);
        validateCodeText = (TextView) view.findViewById(AppResources.id.takeValidateCodeTxt);
        msgText = (TextView) view.findViewById(AppResources.id.msgtxt);
        warningText = (TextView) view.findViewById(AppResources.id.warningtxt);
        resetPwdText = (TextView) view.findViewById(AppResources.id.resetPwdTxt);
        vcodeEdit = (EditText) view.findViewById(AppResources.id.VcodeTxt);
        confirmButton = (Button) view.findViewById(AppResources.id.upCodeBtn);
        voiceView = (TextView) view.findViewById(AppResources.id.voiceView);
        voiceMsgView = (TextView) view.findViewById(AppResources.id.voiceMsgView);
        voiceLayout = view.findViewById(AppResources.id.voiceLayout);
        voiceEnableLayout = view.findViewById(AppResources.id.voiceEnableLayout);
        resetPwdText.setVisibility(View.GONE);
        warningText.setText("");

        pwdInputView = (PwdInputView) view.findViewById(AppResources.id.pwdInputView);
        pwdInputView.setShadowPasswords(false);
        pwdInputView.setPwdInputViewType(PwdInputView.ViewType.DEFAULT);
        pwdInputView.setRadiusBg(10);
        // Auto-clean is on for payments, for setting a password, and for withdrawals that asked
        // for keepPwdInput. It is off only for a plain withdrawal.
        if (keepPwdInput || !withdrawMode) {
            pwdInputView.setAutoClean(true);
        } else {
            pwdInputView.setAutoClean(false);
        }

        pwdInputView.findFocus();
        pwdInputView.setFocusable(true);
        pwdInputView.setFocusableInTouchMode(true);
        pwdInputView.requestFocus();
        // Runs here because any refreshTitle call made from a setup method before the views
        // existed was a no-op.
        refreshTitle();


        pwdInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() > 0)
                    warningText.setText("");

                // Only an entry of exactly six characters triggers any action; shorter entries
                // only clear the warning.
                if (s.toString().length() == 6) {
                    // Withdrawal or trade-password entry submits at once with no confirmation. The
                    // return skips the weak-password and matching logic below.
                    if (withdrawMode && (!resetMode)) {
                        if (tradePwdMode) {
                            submitPayPassword(s.toString());
                        } else {
                            firstPwdInput = s.toString();
                            submitWithdraw();
                        }
                        return;
                    }

                    // Setting or reset path. The trimmed entry is compared against every entry in
                    // AppFinalState.WEAK_PASSWORDS. The loop does not break, so it sets invalid on
                    // any match.
                    Boolean invalid = false;
                    for (String pwd : AppFinalState.WEAK_PASSWORDS) {
                        if (s.toString().trim().equals(pwd)) {
                            ToastUtils.showShortToast(getContext(), getString(AppResources.string.invalidpwdstr));
                            WebApplication.getInstance().showKeyboard(pwdInputView);
                            invalid = true;
                        }
                    }

                    // A small state machine. With no firstPwdInput the entry is stored as the
                    // first one. A second entry that matches is submitted. A second entry that
                    // differs clears the stored one, so the next six digits start over.
                    if (invalid) {
                        warningText.setText("密码过于简单");
                        WebApplication.getInstance().showKeyboard(pwdInputView);
                    } else if (firstPwdInput == null) {
                        setFirstPwd(s.toString());
                    } else if (firstPwdInput.equals(s.toString())) {
                        // A reset sends the code already typed on the verification page. A
                        // first-time setting sends an empty code.
                        if (resetMode) {
                            //提交新的支付密码
                            Log.i("setApplyPassword", "onTextChanged");
                            // The arguments are (mobile, password, code); SubmitPayPwdTask
                            // reorders them for bindAccount.
                            new SubmitPayPwdTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(
                                    WebApplication.getInstance().getUserDetailInfo().getMobile(), firstPwdInput, vcodeEdit.getText().toString().trim());

                        } else {
                            new SubmitPayPwdTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(
                                    WebApplication.getInstance().getUserDetailInfo().getMobile(), firstPwdInput, "");
                        }
                    } else {
                        warningText.setText("两次密码不一致");
                        actionBar.setTitle("设置交易密码");
                        WebApplication.getInstance().showKeyboard(pwdInputView);
                        // Cleared so the next six digits are treated as a new first entry rather
                        // than compared to the old one.
                        firstPwdInput = null;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        validateCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerificationCode(false);
            }
        });

        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerificationCode(true);
            }
        });

        // Starts a reset: it clears the entry, sets resetMode, moves to the code page and requests
        // a code. sendVerificationCode then takes its non-payment branch because resetMode is
        // true.
        resetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdInputView.setText("");
                WebApplication.getInstance().showKeyboardImplicit(pwdInputView);
                resetMode = true;
                resetInputView();
                voiceEnableLayout.setVisibility(View.VISIBLE);
                voiceMsgView.setVisibility(View.GONE);
                sendVerificationCode(false);
            }
        });

        // Rejects a code that is empty or under four characters; for example "123" shows the toast
        // and focuses the code field. In reset mode the code is checked by SetTradePwdTask, and
        // firstPwdInput is cleared so the new password is entered twice from scratch. Otherwise a
        // payment is submitted with an empty password and the typed code.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vcodeEdit.getText().toString().equals("") || vcodeEdit.getText().toString().length() < 4) {
                    ToastUtils.showToast(context, "请输入4-6位验证码");
                    vcodeEdit.requestFocus();
                } else if (resetMode && (tradePwdMode || resetMode)) {
                    if (withdrawMode && (!resetMode)) {
                        submitWithdraw();
                    } else if (resetMode) {
                        firstPwdInput = null;
                        new SetTradePwdTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(
                                WebApplication.getInstance().getUserDetailInfo().getMobile(), vcodeEdit.getText().toString().trim(), "7");
                    }
                } else {
                    submitPayPassword("");
                }
            }
        });

        actionBar.setTopButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakeMoneyInputDialog.this.dismiss();
            }
        });


        // Outside trade-password mode, a payment opens on the verification-code page and starts
        // the countdown at once. Without payInfo (the first setting of the password, as
        // WithdrawChannelAdapter opens it) the dialog stays on the password page.
        if (!tradePwdMode && payInfo != null) {
            // A payment outside trade-password mode opens on the code page and starts the
            // countdown immediately. No code request is sent from here.
            resetInputView();
            startCountdown();
        } else if (!withdrawMode) {
            actionBar.setTitle("设置交易密码");
        }
        // The keyboard is requested for the password field even when the code page is showing.
        // startCountdownSms has already requested it for the code field in that case.
        WebApplication.getInstance().showKeyboard(pwdInputView);
        return view;
    }


    /**
     * Sends the amount as text, for example 100.5f becomes "100.5", together with the stored
     * password, an empty third argument, and the channel id. channelInfo must therefore be
     * non-null.
     */
    private void submitWithdraw() {
        new WithdrawTask(getContext(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(
                "" + amount, firstPwdInput, "", "" + channelInfo.getChannelId());
    }

    /**
     * Requires payInfo and bankCard to be non-null. It sends the typed code with the stored
     * smsToken and smsSeed, and pwd is "" when called from the confirm button.
     */
    private void submitPayPassword(String pwd) {
        new PayTask(getContext(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(payInfo.getPayNo(),
                "" + WebApplication.getInstance().getUserDetailInfo().getShopId(), "" + bankCard.getId(),
                vcodeEdit.getText().toString(), smsToken, smsSeed, pwd);
    }

    /**
     * Masks the number by keeping the first three characters and characters 8 to 10, so
     * "12345678901" becomes "123*****901". mobile must be at least 11 characters, or substring
     * throws StringIndexOutOfBoundsException.
     */
    private void sendVerificationCode(Boolean isVoiceCodeSms) {
        msgText.setText("已发送至手机" + mobile.substring(0, 3) + "*****" + mobile.substring(8, 11));

        // A payment that is not in trade or reset mode sends its code through SendVoiceCodeTask
        // using the shop id, the pay channel id and the trade number. isVoiceCodeSms is not
        // consulted in this branch.
        if (payInfo != null && !tradePwdMode && !resetMode) {
            new SendVoiceCodeTask(getContext(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                    WebApplication.getInstance().getUserDetailInfo().getShopId() + "", payInfo.getPayChannelId(), payInfo.getTradeNum());
        } else {
            // This branch masks the logged-in user's mobile instead of the mobile field. A request
            // is sent only while channel is "4": the argument is "2" when the voice link was
            // pressed and "1" otherwise.
            String channel = "4";
            if (channel.equals("4"))
                msgText.setText("已发送至手机" + WebApplication.getInstance().getUserDetailInfo().getMobile().substring(0, 3) + "*****" + WebApplication.getInstance().getUserDetailInfo().getMobile().substring(8, 11));
            if (withdrawMode && (!resetMode)) {
                channel = "3";
            }
            if (isVoiceCodeSms) {
                if (channel.equals("4")) {
                    new SendSmsCodeTask(getContext(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(
                            WebApplication.getInstance().getUserDetailInfo().getMobile(), "2");
                }
            } else {
                if (channel.equals("4")) {
                    new SendSmsCodeTask(getContext(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).execute(
                            WebApplication.getInstance().getUserDetailInfo().getMobile(), "1");
                }
            }
        }
    }

    public void setInputCallback(InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    /**
     * Declares no methods, so the callback stored by setInputCallback is never invoked from this
     * class.
     */
    public interface InputCallback {
    }

    private void startCountdown() {
        startCountdownSms(false);
    }

    /**
     * A voice request skips the message update because sendVerificationCode has already set it.
     * For a payment, smsRepeat 0 hides the resend link. The method then moves the keyboard to the
     * code field, resets the countdown to 60, disables the resend link, and schedules the first
     * tick one second later.
     */
    private void startCountdownSms(Boolean isVoiceVcode) {
        if (!isVoiceVcode)
            msgText.setText("已发送至手机" + mobile.substring(0, 3) + "*****" + mobile.substring(8, 11));

        // For a payment, a smsRepeat of 0 hides the resend link for good. Without payInfo (a
        // withdrawal's password reset) the link stays.
        if (payInfo != null && payInfo.getSmsRepeat() == 0)
            validateCodeText.setVisibility(View.GONE);
        else
            validateCodeText.setVisibility(View.VISIBLE);

        WebApplication.getInstance().showKeyboard(vcodeEdit);
        pwdInputView.setShadowPasswords(true);

        countdown = 60;
        validateCodeText.setEnabled(false);
        countdownHandler.sendEmptyMessageDelayed(WHAT_JISHI, 1000);
    }

    private void setFirstPwd(String s) {
        firstPwdInput = s;
        warningText.setText("再次输入");
    }

    /**
     * Each tick decrements first and then displays the value. Starting from 60, the first tick
     * shows "59s" and the sixtieth shows "0s". The tick after that finds 0, re-enables the resend
     * link, and stops rescheduling, so about 61 seconds pass before a resend is possible.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_JISHI) {
                if (countdown == 0) {
                    validateCodeText.setEnabled(true);
                    validateCodeText.setText("重新获取");
                    // The voice-code row is revealed only during a reset; voiceEnableLayout is
                    // shown in every case.
                    if (resetMode) {
                        voiceLayout.setVisibility(View.VISIBLE);
                    }
                    voiceMsgView.setVisibility(View.GONE);
                    voiceEnableLayout.setVisibility(View.VISIBLE);
                    WebApplication.getInstance().resetVoiceCodeButton(voiceView);
                } else {
                    validateCodeText.setText(String.format("%ds", --countdown).toLowerCase());
                    // During a reset, the voice link mirrors the countdown and its enable row is
                    // hidden until the countdown reaches 0.
                    if (resetMode) {
                        WebApplication.getInstance().showVoiceCodeSent(String.format("%ds", countdown), voiceView, context);
                        voiceEnableLayout.setVisibility(View.GONE);
                        voiceMsgView.setText(String.format("%ds后可再次获取语音验证码", countdown));
                        voiceMsgView.setVisibility(View.VISIBLE);
                    }
                    countdownHandler.sendEmptyMessageDelayed(WHAT_JISHI, 1000);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops any pending tick so the handler does not update views after they are destroyed;
        // otherwise the 1-second chain would keep rescheduling itself.
        countdownHandler.removeMessages(WHAT_JISHI);
        super.onDestroyView();
    }

    /**
     * Switches to the code page (index 1) and clears the title, warning, message and code field.
     * The resend link is made visible, and startCountdownSms then decides its final visibility.
     */
    private void resetInputView() {
        actionBar.setTitle("输入验证码(身份验证)");
        warningText.setText("");
        viewFlipper.setDisplayedChild(1);
        resetPwdText.setVisibility(View.GONE);
        msgText.setText("");
        vcodeEdit.setText("");
        validateCodeText.setVisibility(View.VISIBLE);
    }

    /**
     * The constructor starts the countdown before execute(), so the timer runs even when the
     * request fails.
     */
    private class SendVoiceCodeTask extends BaseLoadingTask<String, BaseEntry> {

        public SendVoiceCodeTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
            startCountdown();
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            ApiClient api = new ApiClient();
            try {
                // Any exception is printed and null is returned in its place.
                return api.sendUnifiedCode(params[0], params[1], params[2]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry entry) {
            // Only a status other than "1" produces feedback, which is the server's message.
            if (!entry.getStatus().equals("1")) {
                ToastUtils.showToast(context, entry.getMsg());
            }
        }
    }

    /**
     * The constructor calls startCountdownSms(true), so the masked-number message set by
     * sendVerificationCode is kept.
     */
    private class SendSmsCodeTask extends BaseLoadingTask<String, BaseEntry> {

        public SendSmsCodeTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
            startCountdownSms(true);
            Log.i(" SendModifySybPwd", "SendModifySybPwdCodeDialog: ");
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                // Receives (mobile, type), where type is "1" or "2" as chosen in
                // sendVerificationCode.
                return api.confirmOrder(params[0], params[1]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry bankBaseEntry) {
            if (!bankBaseEntry.getStatus().equals("1")) {
                ToastUtils.showToast(context, bankBaseEntry.getMsg());
            } else {
                WebApplication.getInstance().showKeyboard(vcodeEdit);
            }
        }
    }

    private class WithdrawTask extends BaseLoadingTask<String, BaseEntry<WithDrawDetailsInfo>> {

        public WithdrawTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
            // Replaces the loading view layout inherited from BaseLoadingTask for this request.
            layoutId = AppResources.layout.loading_layout;
        }

        @Override
        public BaseEntry<WithDrawDetailsInfo> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getWithdrawDetails(params[0],params[1],params[2],params[3]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<WithDrawDetailsInfo> bankBaseEntry) {
            Log.i("applyDialog", "onResult: " + bankBaseEntry.toString());
            System.out.println("apply result status:" + bankBaseEntry.getStatus().toString());
            // On status "1", a host that is an Activity is finished before the result screen is
            // started from the same context. The dialog is dismissed on both success and failure.
            if (bankBaseEntry.getStatus().equals("1")) {
                if (TakeMoneyInputDialog.this.context instanceof Activity){
                    ((Activity) TakeMoneyInputDialog.this.context).finish();
                }
                WithdrawalsResultActivity.start(TakeMoneyInputDialog.this.context, bankBaseEntry.getData());
            } else {
                ToastUtils.showToast(TakeMoneyInputDialog.this.getContext(), bankBaseEntry.getMsg());
            }
            TakeMoneyInputDialog.this.dismiss();
        }
    }

    private class PayTask extends BaseLoadingTask<String, BaseEntry> {

        public PayTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
            layoutId = AppResources.layout.loading_layout;
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            ApiClient api = new ApiClient();
            try {
                // The seven task arguments come from submitPayPassword in order: pay number, shop
                // id, card id, code, smsToken, smsSeed, password. The three extras from setup are
                // appended after them.
                return api.bindCardPayFull(params[0], params[1], params[2], params[3], params[4], params[5],
                        params[6], extraInfo1, extraInfo2, extraInfo3);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry entry) {
            // Outside trade mode the dialog closes before the status is checked. In trade mode it
            // stays open, so a failure can clear the entry and let the user retry.
            if (!tradePwdMode)
                TakeMoneyInputDialog.this.dismiss();
            if (entry.getStatus().equals("1")) {
                // Success acts only when the context is an Activity. With resultForCaller it sets
                // RESULT_OK; otherwise it opens the status screen. The activity finishes in both
                // cases.
                if (context instanceof Activity) {
                    if (resultForCaller)
                        ((Activity) context).setResult(Activity.RESULT_OK);
                    else
                        PayMoneyStatusActivity.start(TakeMoneyInputDialog.this.context, payInfo, true, payResultFlag);
                    ((Activity) context).finish();
                }
            } else {
                // Failure clears the entry, and dismissing the message reopens the keyboard on the
                // password field.
                pwdInputView.setText("");
                ToastUtils.showMessage(context, entry.getMsg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebApplication.getInstance().showKeyboard(pwdInputView);
                    }
                });
            }
        }
    }

    /**
     * Checks the reset code with the user's mobile and the fixed argument "7". On success it
     * returns to the password page with auto-clean on, so the new password can be entered twice.
     */
    private class SetTradePwdTask extends BaseLoadingTask<String, BaseEntry> {

        public SetTradePwdTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.updateOrderStatus(params[0], params[1], params[2]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                actionBar.setTitle("设置交易密码");
                pwdInputView.setText("");
                viewFlipper.setDisplayedChild(0);
                // INVISIBLE rather than GONE keeps the link's space in the layout.
                resetPwdText.setVisibility(View.INVISIBLE);
                pwdInputView.setShadowPasswords(false);
                pwdInputView.setAutoClean(true);
                WebApplication.getInstance().showKeyboard(pwdInputView);
            } else {
                ToastUtils.showShortToast(TakeMoneyInputDialog.this.context, entry.getMsg());
            }
        }
    }

    private class SubmitPayPwdTask extends BaseLoadingTask<String, BaseEntry> {

        public SubmitPayPwdTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            AppUserApi api = new UserApiImpl();
            try {
                // The tasks are given (mobile, password, code), but bindAccount (which sets the pay
                // password) takes the password first, so the first two are swapped here.
                return api.bindAccount(params[1], params[0], params[2]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry entry) {
            // Status "1" is success. Outside a reset, it marks the pay password as set, loads the
            // default withdrawal card and closes the dialog. That load still runs after dismissal,
            // using the context captured in onCreateView.
            if (entry.getStatus().equals("1")) {
                ToastUtils.showShortToast(TakeMoneyInputDialog.this.getContext(), entry.getMsg());
                if (!resetMode) {
                    WebApplication.getInstance().getUserDetailInfo().setPayPwdStatus(1);
                    new LoadWithdrawCardTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    TakeMoneyInputDialog.this.dismiss();
                } else {
                    // After a reset, the dialog leaves reset mode and clears the code state.
                    // refreshTitle then returns to password entry, but only in withdraw mode.
                    warningText.setText("付款密码与提现密码一致");
                    resetMode = false;
                    pwdInputView.setText("");
                    pwdInputView.setShadowPasswords(false);
                    validateCodeText.setVisibility(View.GONE);
                    vcodeEdit.setText("");
                    WebApplication.getInstance().showKeyboard(pwdInputView);
                    refreshTitle();
                }
            } else {
                // On failure both entries are discarded. A reset goes back to the
                // verification-code page; a first setting (no code page of its own) stays on the
                // password page.
                ToastUtils.showShortToast(TakeMoneyInputDialog.this.getActivity(), entry.getMsg());
                pwdInputView.setText("");
                firstPwdInput = null;
                if (resetMode)
                    resetInputView();
            }
        }
    }

    /**
     * Runs after a first-time password setting. A missing default card opens the add-card screen
     * with request code 501. A card that exists opens TakeMoneyActivity only when a channel was
     * supplied; with no channel, nothing opens.
     */
    private class LoadWithdrawCardTask extends BaseLoadingTask<Void, BaseEntry<WithDrawCard>> {

        public LoadWithdrawCardTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
        }

        @Override
        public BaseEntry<WithDrawCard> doInBackground(Void... params) {
            WithDrawCardApi api = new WithDrawCardApiImpl();
            try {
                return api.getDefaultCard("" + WebApplication.getInstance().getUserDetailInfo().getShopId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<WithDrawCard> bankBaseEntry) {
            // doInBackground returns null on any exception, so a null result is ignored here.
            if (bankBaseEntry != null && bankBaseEntry.getStatus().equals("1")) {
                if (bankBaseEntry.getData() == null) {
                    AddBackCardActivity.start(TakeMoneyInputDialog.this.context, 501);
                } else {
                    if (channelInfo != null) {
                        TakeMoneyActivity.start(TakeMoneyInputDialog.this.context, bankBaseEntry.getData(), channelInfo);

                    }
                }
            }
        }
    }

}
