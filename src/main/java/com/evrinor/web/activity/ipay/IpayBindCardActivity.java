/*
 * Finishes binding a bank card handed in by the caller. It shows the card summary and, when the
 * card's CVVStatus is 0, also collects the expiry date and security code. It then requests a
 * verification code and submits it. start packs the card and channel extras, and onCreate reads
 * the card back and displays it. The resend button runs SendCodeTask, and a success starts a
 * 60-second countdown driven by timerHandler through the shared countdown field. The bind button
 * runs BindCardTask, which closes the screen with RESULT_OK on status "1". validateInputs guards
 * both buttons.
 */
package com.evrinor.web.activity.ipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.CvvDialog;
import com.evrinor.dh.dialog.ValidateDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PayBillApi;
import com.evrinor.web.api.impl.PayApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CardExpiryDialog;

import java.util.concurrent.Executors;

/**
 * 绑定卡
 */

public class IpayBindCardActivity extends BaseActivity {

    private View bindButton,cvvLayout;
    private EditText vcodeEdit;
    private TextView resendButton;
    private PayBankCardInfo bankCard;
    /**
     * Seconds left before the resend button comes back. SendCodeTask sets it to 60, and each
     * timerHandler tick lowers it by one.
     */
    private int countdown;
    private EditText validateEdit, cvvEdit;
    private ImageView cvvAlertIcon,validateAlertIcon;
    private TextView bankName, bankCardNo;
    private ImageView bankIcon;
    CardExpiryDialog cardDatePicker;

    /**
     * The card is read back with getSerializableExtra, so PayBankCardInfo must be Serializable.
     * The caller matches the result with request code 301.
     */
    public static void start(Activity activity, PayBankCardInfo info, PayChannelInfo channel){
        Intent intent = new Intent(activity,IpayBindCardActivity.class);
        intent.putExtra("tag_data_paybankcard",info);
        intent.putExtra("tag_data_channelinfo",channel);

        activity.startActivityForResult(intent, 301);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipaybindcard);

        bindButton = findViewById(R.id.bindBtn);
        cvvLayout = findViewById(R.id.cvvLayout);
        vcodeEdit = ((EditText) findViewById(R.id.VcodeTxt));
        resendButton = (TextView) findViewById(R.id.re_send_btn);

        validateEdit = (EditText) findViewById(R.id.validateView);
        cvvEdit = (EditText) findViewById(R.id.cvvView);
        validateAlertIcon = (ImageView) findViewById(R.id.validateAlertView);
        cvvAlertIcon = (ImageView) findViewById(R.id.cvvAlertView);

        bankIcon = (ImageView) findViewById(R.id.bankIconView);
        bankName = (TextView) findViewById(R.id.bankNameView);
        bankCardNo = (TextView) findViewById(R.id.bankCardNoView);

        // the expiry date is picked from a dialog, not typed
        validateEdit.setInputType(InputType.TYPE_NULL);
        validateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cardDatePicker is assigned a few lines below. This listener only runs on a
                // click, after onCreate has finished, so the picker exists by then.
                cardDatePicker.showPicker();
            }
        });
        cardDatePicker = new CardExpiryDialog(this);
        cardDatePicker.setMonthYearListener(new CardExpiryDialog.OnMonthYearSelectedListener() {
            @Override
            public void onMonthYearSelected(int month, int year) {
                System.out.println("month:" + month + "|year:" + year + "|" + (year + "").length());
                // Months below 10 get a leading zero. Only the last two characters of the year are
                // kept, so month 3 with a year ending in 29 gives "03/29". That five-character
                // form is what validateInputs checks for.
                String m = month < 10 ? "0" + month : ("" + month);
                String y = (year + "").substring((year + "").length() - 2, (year + "").length());
                validateEdit.setText(m + "/" + y);

                cardDatePicker.dismissPicker();
            }
        });

        cvvAlertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CvvDialog(IpayBindCardActivity.this).show();
            }
        });
        validateAlertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ValidateDialog(IpayBindCardActivity.this).show();
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInputs()) {
                    // The branch depends on the button's text. After a countdown ends,
                    // timerHandler sets the text compared here, and a resend then sends only the
                    // card id through cancelBill. Otherwise the request carries the card id, the
                    // expiry with its slash removed ("03/29" becomes "0329") and the CVV through
                    // confirmBill. During the countdown the button is disabled, so neither branch
                    // runs.
                    if (resendButton.getText().toString().equals("重新获取")) {
                        new SendCodeTask(IpayBindCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg, false).executeOnExecutor(Executors.newCachedThreadPool(),
                                bankCard.getId() + "");
                    } else {
                        new SendCodeTask(IpayBindCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg, true).executeOnExecutor(Executors.newCachedThreadPool(),
                                bankCard.getId() + "",
                                validateEdit.getText().toString() != null ? validateEdit.getText().toString().replace("/", "") : null,
                                cvvEdit.getText().toString());
                    }
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInputs()) {
                    // An empty verification code stops the bind before any request is made.
                    if (vcodeEdit.getText().toString() == null || vcodeEdit.getText().toString().equals("")) {
                        ToastUtils.showToast(IpayBindCardActivity.this, "请输入验证码");
                        return;
                    }
                    // The card id and the entered code reach doInBackground as params[0] and
                    // params[1].
                    new BindCardTask(IpayBindCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                            bankCard.getId() + "",
                            vcodeEdit.getText().toString());
                }
            }
        });

        // The card is read after the listeners are attached. Those listeners only use bankCard
        // when clicked, and showBankCard does nothing if the extra is missing.
        bankCard = (PayBankCardInfo) getIntent().getSerializableExtra("tag_data_paybankcard");
        showBankCard(bankCard);
    }

    /**
     * Only cards with CVVStatus 0 need the expiry and CVV; all other cards pass straight through.
     * An expiry shorter than five characters reopens the picker through performClick. A CVV
     * shorter than three characters focuses the field and raises the keyboard.
     */
    private Boolean validateInputs(){
        if(bankCard.getCVVStatus() == 0){
            if(validateEdit.getText().length() < 5){
                ToastUtils.showToast(this,"请输入4位有效期");
                validateEdit.requestFocus();
                validateEdit.performClick();
                return false;
            }
            if(cvvEdit.getText().length() < 3){
                ToastUtils.showToast(this,"请输入3位安全码");
                cvvEdit.requestFocus();
                WebApplication.getInstance().showKeyboard(cvvEdit);
                return false;
            }
        }
        return true;
    }

    private void showBankCard(PayBankCardInfo info){
        if(info != null){
            if(info.getCVVStatus() == 0){
                cvvLayout.setVisibility(View.VISIBLE);
            } else {
                cvvLayout.setVisibility(View.GONE);
            }

            // The lowercased bank code is used as a drawable name. getIdentifier returns 0 when no
            // such drawable exists, which falls back to the generic bank image.
            int id = getResources().getIdentifier(info.getBankCode().toLowerCase(), "drawable", getPackageName());
            if(id != 0) bankIcon.setImageResource(id);
            else
                bankIcon.setImageResource(R.mipmap.bank);

            bankName.setText(info.getAccountName());
            // Card type 2 gets the credit-card label and any other type the debit-card label,
            // followed by the last three characters of the card number. A number ending in "1234"
            // shows "234", so the number needs at least three characters.
            bankCardNo.setText((info.getCardType() == 2 ? "信用卡" : "储蓄卡") + " | 尾号" + info.getCardNo().substring(info.getCardNo().length() - 3, info.getCardNo().length()));
        }
    }

    private class BindCardTask extends BaseLoadingTask<String, BaseEntry> {

        public BindCardTask(Context context, int loading_msg_res_id, int load_fail_msg_res_id) {
            super(context, loading_msg_res_id, load_fail_msg_res_id);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            PayBillApi api = new PayApiImpl();
            try {
                // payBill receives the card id and the verification code. Failures are printed and
                // produce a null result.
                return api.payBill(params[0], params[1]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry data) {
            // Status "1" ends the screen with RESULT_OK for the caller's request code 301. Any
            // other status keeps the screen open and toasts the message.
            if (data.getStatus().equals("1")) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(IpayBindCardActivity.this, data.getMsg());
            }
        }
    }

    private class SendCodeTask extends BaseLoadingTask<String, BaseEntry<String>> {

        private Boolean withCvv;

        public SendCodeTask(Activity activity, int loading_msg_res_id, int load_fail_msg_res_id, Boolean withCvv) {
            super(activity, loading_msg_res_id, load_fail_msg_res_id);
            layoutId = R.layout.loading_layout;
            this.withCvv = withCvv;
        }

        @Override
        public BaseEntry<String> doInBackground(String... params) {
            PayBillApi api = new PayApiImpl();
            try {
                // withCvv chooses the call. With it, confirmBill gets the card id, the expiry
                // digits and the CVV; without it, cancelBill gets only the id. An ExError's
                // message is kept in the inherited errorMessage field.
                return withCvv ? api.confirmBill(params[0],params[1],params[2]) : api.cancelBill(params[0]);
            } catch (ExError e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            System.out.println("result.getStatus():" + result.getStatus() + "|" + (!result.getStatus().equals("1")));
            if (!result.getStatus().equals("1")) {
                ToastUtils.showToast(context, result.getMsg());
            } else {
                // A successful send locks the resend button and fires the first tick at once, with
                // no delay.
                countdown = 60;
                resendButton.setEnabled(false);
                timerHandler.sendEmptyMessage(300);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending ticks so the handler does not update views after the activity is
        // destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // counts the resend button down once per second until it can be used again
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // On each what-300 message, countdown is decremented before it is shown, so 60
            // displays "59s" and the next tick comes 1000 ms later. After "0s" is shown, the
            // following tick finds 0, re-enables the button and sets the text that the resend
            // click checks for.
            if (msg.what == 300) {
                if (countdown == 0) {
                    resendButton.setEnabled(true);
                    resendButton.setText("重新获取");
                } else {
                    resendButton.setText(String.format("%ds", --countdown).toLowerCase());
                    timerHandler.sendEmptyMessageDelayed(300, 1000);
                }
            }
        }
    };
}
