package com.evrinor.web.activity;

/**
 * Base of the screens that pay an order with a bank card through UnionPay. When the payment has
 * been handed over, showPayStatus is called for the screen to show the order's pay status.
 */
public class BaseUnionPayActivity extends BaseActivity {

    /** Shows the pay status of the order just paid; nothing by default. */
    protected void showPayStatus() {
    }
}
