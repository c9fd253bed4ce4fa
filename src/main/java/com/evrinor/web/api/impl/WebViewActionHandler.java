/*
 * Carries JavaScript bridge callbacks from a page onto its CustomWebViewLayout. Title and drag
 * data go to the action bar and refresh layout. Results and callbacks are run back in the WebView
 * as javascript: URLs. Nav-button requests set up the action-bar menu button either as text with a
 * click script or as an icon loaded asynchronously. A shared request counter lets only the latest
 * nav-button call apply its icon or failure.
 */
package com.evrinor.web.api.impl;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrinor.web.widget.CustomWebViewLayout;
import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.until.BitmapUtils;

public abstract class WebViewActionHandler implements JsBridge.JsCallback {
    private CustomWebViewLayout layout;
    /**
     * Counts onSetNavBtn calls. Each image load remembers the count at its start and acts only if
     * no later call has happened, so a slow icon cannot overwrite a newer button setup.
     */
    private volatile int navBtnRequest;

    private static final String TAG = CustomWebViewLayout.logTag;

    public WebViewActionHandler(CustomWebViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSetTitle(String title) {
        Log.i(TAG, "title:" + title+"|mCustomTop:"+(layout.actionBar == null));
        layout.actionBar.setTitle(title);
    }

    @Override
    public void onResult(String callback, String result) {
        // toScriptString turns the result into a quoted, escaped JavaScript string literal, so
        // quotes or newlines in the result cannot break the script. callback is inserted as given
        // and must be a callable expression.
        String script = "javascript:" + callback + "(" + toScriptString(result) + ")";
        System.out.println(script);
        layout.webView.loadUrl(script);
    }

    private static String toScriptString(String value) {
        // String.valueOf maps a null result to the text null, which Gson then quotes, so the page
        // receives the string "null" rather than a null value.
        return new Gson().toJson(String.valueOf(value));
    }

    @Override
    public void onScriptCallback(String callback) {
        // The callback is run as a full statement, so the caller supplies any parentheses and
        // arguments; only a semicolon is appended.
        layout.webView.loadUrl("javascript:" + callback + ";");
    }

    @Override
    public void onDragAction(String data) {
        Log.i(TAG, "dragAction:" + data);
        // The drag data is stored as the refresh layout's tag, replacing any earlier value.
        layout.refreshLayout.setTag(data);
    }

    @Override
    public void onSetAction(String title, String logo, String callback) {
        // Passing an empty layer_ext means the text colour is left unchanged.
        onSetNavBtn(title, logo, callback, "");
    }

    @Override
    public void onSetNavBtn(String title, String logo, String callback, String layer_ext) {
        final String script = "javascript:" + callback + "();";
        final int request = ++navBtnRequest;
        // The button is hidden only when title, logo and callback are all blank after trimming.
        // The branches below compare without trimming, so a whitespace-only title with a callback
        // still shows a text button.
        if (title.trim().equals("") && logo.trim().equals("") && callback.trim().equals("")) {
            layout.actionBar.setMenuBtnVisible(false);
        }
        // A text button takes priority: when title and callback are both set, logo is ignored.
        if (!title.equals("") && !callback.equals("")) {
            layout.actionBar.setMenuButtonBackGround(AppResources.color.touming);
            if (!layer_ext.equals("")) {
                try {
                    // layer_ext is a hex colour without the leading #, e.g. FF0000 gives red. An
                    // unparsable value is logged and the previous text colour stays.
                    layout.actionBar.setMenuTextColor(Color.parseColor("#" + layer_ext));
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "bad layer_ext:" + layer_ext);
                }
            }
            layout.actionBar.setMenuButtonText(title);
            layout.actionBar.setMenuBtnVisible(true);
            layout.actionBar.setMenuClickListener(new MenuClickListener(script));
        } else if (!logo.equals("") && !callback.equals("")) {
            Log.i(TAG, "!icon.equals");
            String filename = "";
            int index = logo.lastIndexOf("/");
            // A logo with no slash ends the call here, leaving the button as earlier calls set it.
            // Because the counter was already bumped, any icon still loading from an earlier call
            // is dropped too.
            if (index != -1) {
                filename = logo.subSequence(index + 1, logo.length()).toString();
            } else {
                return;
            }
            layout.actionBar.setMenuButtonText("");
            Log.i(TAG, "imageloader url:" + logo);
            // the icon is scaled to the size of the default menu drawable
            ImageLoader.getInstance().loadImage(logo, new SimpleImageLoadingListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (request != navBtnRequest) {
                        return;
                    }
                    int menuId = AppResources.drawable.menu;
                    Drawable originDrawable = layout.getResources().getDrawable(menuId);

                    float originWidth = originDrawable.getIntrinsicWidth();
                    float originHeight = originDrawable.getIntrinsicHeight();
                    // Each axis gets its own factor. For example, a 48x48 menu drawable and a
                    // 96x64 icon give factors 0.5 and 0.75, which differ whenever the two shapes
                    // differ.
                    float scalX = originWidth / bitmap.getWidth();
                    float scalY = originHeight / bitmap.getHeight();
                    Bitmap result = BitmapUtils.scale(bitmap, scalX, scalY, false);
                    Drawable drawable = new BitmapDrawable(layout.getResources(), result);
                    layout.actionBar.setMenuBtnVisible(true);
                    layout.actionBar.setMenuButtonBackGround(drawable);
                    layout.actionBar.setMenuClickListener(new MenuClickListener(script));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (request != navBtnRequest) {
                        return;
                    }
                    // A failed load hides the button rather than leaving a stale icon or text.
                    layout.actionBar.setMenuBtnVisible(false);
                }
            });
        }
    }

    private class MenuClickListener implements View.OnClickListener {
        /**
         * The script is fixed when the listener is built, so each nav-button call installs a
         * listener bound to its own callback.
         */
        private String script;

        public MenuClickListener(String script) {
            this.script = script;
        }

        @Override
        public void onClick(View v) {
            layout.webView.loadUrl(this.script);
        }
    }
}
