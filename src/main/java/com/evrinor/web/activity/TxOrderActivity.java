/*
 * Opens a screen whose only job is to show the transaction-orders layout; start() launches it with
 * FLAG_ACTIVITY_CLEAR_TOP and passes no extras.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.app.core.res.AppResources;

public class TxOrderActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, TxOrderActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_txorders);
    }
}
