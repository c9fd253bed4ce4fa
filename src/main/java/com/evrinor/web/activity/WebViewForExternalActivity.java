/*
 * Opens an external page in the inherited web view screen and passes only the address, under
 * TAG_URL.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 外部网页（如合作银行的信用卡申请页）：与 WebViewActivity 相同，只给地址，标题取页面自己的标题。
 */
public class WebViewForExternalActivity extends WebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewForExternalActivity.class);
        intent.putExtra(TAG_URL, url);
        // A non-Activity context has no task for the new screen to join, so the screen is given a
        // task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
