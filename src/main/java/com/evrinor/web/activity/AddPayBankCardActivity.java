/*
 * Checks the four typed fields in order and stops at the first failure with a toast.
 * VerifyCardTask then looks up the card's bank from its number and, only when a bank is found,
 * verifies the holder details with the server. When both succeed the recognised bank and the typed
 * details are passed to AddBankCardDialog, which carries on from there.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ValidateUtils;

import com.evrinor.dh.dialog.AddBankCardDialog;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.PayBankCardApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

/**
 * 描述: 添加付款卡. The card's bank is recognised from its number (/Safety/GetBankCardInfo), the
 * holder's details are checked (/paybankcard/VerifyBankCard), then AddBankCardDialog sends the SMS
 * code and adds the card (/paybankcard/Add); on success the dialog closes this screen with
 * RESULT_OK and the card under "tag_data".
 */
public class AddPayBankCardActivity extends BaseActivity {

    /**
     * @param userInfo the signed-in user; a verified real name fills in the holder
     */
    public static void start(Context context, UserDetailInfo userInfo) {
        // The user goes in under "tag_data"; the screen is started without asking for a result.
        Intent it = new Intent(context, AddPayBankCardActivity.class);
        it.putExtra("tag_data", userInfo);
        context.startActivity(it);
    }

    private EditText accountNameView;
    private EditText idNumberView;
    private EditText cardNoView;
    private EditText mobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpaybankcard);
        setupWindow(false);

        accountNameView = (EditText) findViewById(R.id.accountNameView);
        idNumberView = (EditText) findViewById(R.id.idNumberView);
        cardNoView = (EditText) findViewById(R.id.cardNoView);
        mobileView = (EditText) findViewById(R.id.mobileView);

        // A verified user (IDStatus 1) may only add cards in the verified name.
        UserDetailInfo userInfo = (UserDetailInfo) getIntent().getSerializableExtra("tag_data");
        // Without a verified real name the holder field stays editable and starts empty.
        if (userInfo != null && userInfo.getIDStatus() == 1 && userInfo.getIDName() != null) {
            accountNameView.setText(userInfo.getIDName());
            // Disabled, so the verified name is the one sent.
            accountNameView.setEnabled(false);
        }

        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = accountNameView.getText().toString().trim();
                String idNumber = idNumberView.getText().toString().trim().toUpperCase();
                // Spaces are removed, so a grouped card number counts only its digits.
                String cardNo = cardNoView.getText().toString().replaceAll(" ", "");
                String mobile = mobileView.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtils.showToast(AddPayBankCardActivity.this, "请输入持卡人姓名");
                } else if (!ValidateUtils.isIdCardNo(idNumber)) {
                    ToastUtils.showToast(AddPayBankCardActivity.this, "请输入正确的身份证号");
                } else if (cardNo.length() < 12) {
                    ToastUtils.showToast(AddPayBankCardActivity.this, "请输入正确的银行卡号");
                } else if (!ValidateUtils.isMobileNumber(mobile)) {
                    ToastUtils.showToast(AddPayBankCardActivity.this, "请输入正确的手机号");
                } else {
                    // The four values go to doInBackground as params in the order the class
                    // comment gives.
                    new VerifyCardTask(AddPayBankCardActivity.this, R.string.load_default_msg,
                            R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), name, cardNo, idNumber, mobile);
                }
            }
        });
    }

    /**
     * params: holder name, card number, ID number, mobile.
     */
    private class VerifyCardTask extends BaseLoadingTask<String, BaseEntry> {
        /**
         * Kept so onResult can hand the typed values to the dialog in its own argument order.
         */
        private String[] card;
        /**
         * Set only when the bank lookup succeeded with data; onResult opens the dialog only when
         * it is set.
         */
        private SeverBankInfo bank;

        public VerifyCardTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            card = params;
            BankCardApi api = new PayBankCardApiImpl();
            try {
                // The bank is looked up from the card number; a reply that is not status "1" is
                // returned as it is, so onResult shows the server's message.
                BaseEntry<SeverBankInfo> bankEntry = api.getSeverBank(params[1], "");
                if (bankEntry == null || !bankEntry.getStatus().equals("1")) {
                    return bankEntry;
                }
                bank = bankEntry.getData();
                // A successful lookup with no bank data counts as an unrecognised card and gets
                // its own message.
                if (bank == null) {
                    errorMessage = "无法识别该银行卡，请核对卡号";
                    return null;
                }
                // The holder check runs only after a bank was recognised, so an unknown card never
                // reaches it.
                return api.bindBankCard(params[0], params[1], params[2], params[3]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // Opens the dialog only when the verification succeeded and a bank is known.
            if (result.getStatus().equals("1") && bank != null) {
                // The dialog sends its "branch" argument as the card type of /paybankcard/Add; a
                // pay card has no branch or region.
                new AddBankCardDialog(AddPayBankCardActivity.this, card[0], card[2], card[1], card[3],
                        bank.getBankCode(), bank.getBankName(), bank.getCardType(), "").show();
            } else {
                // Shows the message of whichever reply failed, the lookup or the verification.
                ToastUtils.showToast(AddPayBankCardActivity.this, result.getMsg());
            }
        }
    }
}
