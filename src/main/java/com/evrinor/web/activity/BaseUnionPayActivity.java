package com.evrinor.web.activity;

import android.util.Log;

import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

/**
 * Base of the screens that pay an order with a bank card through UnionPay. When the payment has
 * been handed over, showPayStatus is called for the screen to show the order's pay status.
 *
 * Stand-in: the UnionPay (bank) SDK that would take the card details on the phone is not part of
 * this code. The server has already accepted the payment request (UnifiedOrder) when
 * startUnionPay runs, so the hand-over is a plain step: the payment is logged and its status is
 * shown.
 */
public class BaseUnionPayActivity extends BaseActivity {

    private static final String TAG = "UnionPay";

    /** The payment last handed over, for showPayStatus. */
    protected AppPayInfo unionPayInfo;

    /** Whether that payment is a partner-merchant (business QR) payment. */
    protected boolean unionPayBusiness;

    /**
     * Hands the order's payment over for the card. cvv and expiry ("MMYY") are "" for a card whose
     * CVV the server keeps; merchantNo, mcc and city may be null.
     */
    protected void startUnionPay(AppPayInfo payInfo, String cvv, String expiry, PayBankCardInfo bankCard,
                                 boolean businessQrPay, String merchantNo, String mcc, String city) {
        unionPayInfo = payInfo;
        unionPayBusiness = businessQrPay;
        Log.i(TAG, "pay order " + (payInfo != null ? payInfo.getOrderId() + " / " + payInfo.getPayNo() : null)
                + " card " + (bankCard != null ? bankCard.getId() : null) + " merchant " + merchantNo
                + " mcc " + mcc + " city " + city);
        showPayStatus();
    }

    /** Shows the pay status of the order just paid. */
    protected void showPayStatus() {
        PayMoneyStatusActivity.start(this, unionPayInfo, true, unionPayBusiness);
    }
}
