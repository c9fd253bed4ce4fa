/*
 * Hooks a web view host calls at page start and finish, plus reset.
 */
package com.evrinor.web.api.impl;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {
    void onPageFinished(WebView view, String url);
    void onPageStarted(WebView view, String url, Bitmap facIcon);
    void reset();
}
