/*
 * Shows a web page in a layout and answers what the page asks of the app through two broadcast
 * receivers. One receiver is registered from onCreate to onDestroy and records which page
 * functions should get later results. The other is registered only while the screen is resumed,
 * and it opens screens or starts a version check. Results from screens the page launched come back
 * through onActivityResult, which routes them by request code. Picked images are read and an
 * upload token is fetched off the main thread; upload then stores each image and reports the
 * joined addresses, while a scanned QR code goes to the server and success reloads the page.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.QrCodeApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.JsBridge;
import com.evrinor.web.api.impl.QrCodeApiImpl;
import com.evrinor.web.api.impl.WebViewCallback;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomWebViewLayout;
import com.evrinor.web.widget.LoadingDialogs;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 网页：在 CustomWebViewLayout 里打开一个页面（标题栏、下拉刷新、加载失败重试、页面设置的返回确认），
 * 页面通过 JsBridge（"App"）调用本应用。
 * Screens that the bridge opens answer here: pictures picked for UploadFace (601) and
 * uploadImages (109) are uploaded and their addresses (comma separated) handed to the page's
 * function; the area and branch pickers' choices go to the page as JSON; a code scanned for
 * "HelpCer" (request 1) is sent to the server as the main screen does.
 */
public class WebViewActivity extends BaseActivity implements WebViewCallback {

    /**
     * Intent extra keys that start fills and onCreate reads back.
     */
    protected static final String TAG_TITLE = "tag_title";
    protected static final String TAG_URL = "tag_url";

    /**
     * Used for the title, for sending results to the page's functions and for reloading after a QR
     * code is accepted.
     */
    protected CustomWebViewLayout webLayout;
    /**
     * The title passed to start; when it is null or empty, onPageFinished shows the page's own
     * title instead.
     */
    private String title;
    /** The page's function that gets the uploaded pictures, as the bridge broadcast it. */
    private String imageCallback;
    /** The page's function that gets the area or branch picked, as the bridge broadcast it. */
    private String pickerCallback;

    private final BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only two actions, so the else branch is the picker callback action;
            // a later broadcast replaces the name stored earlier.
            if (JsBridge.TAG_ACTION_IMAGE_CALLBACK.equals(intent.getAction())) {
                imageCallback = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else {
                pickerCallback = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        }
    };

    /**
     * The page's requests (JsBridge DoAction, DoAuthentication, upgradeApp), answered by the web
     * screen that shows the page: the shop's credentials page, the ID verification, the version
     * check.
     */
    private final BroadcastReceiver pageRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebApplication app = WebApplication.getInstance();
            if (JsBridge.TAG_ACTION_TO_CREDENTIALS.equals(intent.getAction())) {
                // Opens another instance of this screen with an empty title, so it will show the
                // page's title; the placeholder in the resolved settings address becomes the
                // user's shop id.
                start(WebViewActivity.this, "", app.resolveSettingUrl("credential_guanshop")
                        .replace("{credentialshopId}", app.getUserDetailInfo().getShopId() + ""));
            } else if (JsBridge.TAG_ACTION_TO_AUTHENTICATION.equals(intent.getAction())) {
                // 12, as the small-shop flow opens it: no result is read.
                Introduct_IdCardActivity.start(WebViewActivity.this, 12);
            } else {
                app.setVersionCheckEnabled(true);
                app.checkAppVersion(WebViewActivity.this);
            }
        }
    };

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TAG_TITLE, title);
        intent.putExtra(TAG_URL, url);
        // Android needs the new-task flag when an activity is started from a context that is not
        // an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_webview);
        setupWindow(false);

        // Registered here and removed in onDestroy, so the callback names reach this screen even
        // while it is paused behind another screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction(JsBridge.TAG_ACTION_IMAGE_CALLBACK);
        filter.addAction(JsBridge.TAG_ACTION_CALLBACK_WITHOHTER);
        registerReceiver(callbackReceiver, filter);

        title = getIntent().getStringExtra(TAG_TITLE);
        String url = getIntent().getStringExtra(TAG_URL);
        webLayout = (CustomWebViewLayout) findViewById(AppResources.id.webLayout);
        webLayout.setWebViewClientListener(this, false);
        webLayout.setTitle(title == null ? "" : title);
        webLayout.setUrl(this, url, url);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the layout's top-button handling decides, and
        // it closes the screen through reset.
        webLayout.onTopButtonClick();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Without a title of its own the screen shows the page's.
        if ((title == null || title.equals("")) && view.getTitle() != null && !url.contains(view.getTitle())) {
            // A title that is part of the address is skipped, so an address shown in place of a
            // real title does not replace the bar's text.
            webLayout.setTitle(view.getTitle());
        }
    }

    /** The layout has nothing left to go back to: the screen closes. */
    @Override
    public void reset() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results from any launched screen are dropped without telling the
        // page.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 601 || requestCode == 109) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Nothing is uploaded if the page never broadcast a callback name, or if the selector
            // returned no paths.
            if (paths != null && paths.size() > 0 && imageCallback != null) {
                // The paths reach doInBackground as varargs, in the order the selector listed
                // them.
                new ImageTokenTask(this, imageCallback).executeOnExecutor(Executors.newCachedThreadPool(),
                        paths.toArray(new String[paths.size()]));
            }
        } else if (requestCode == AddBackCardActivity.AREA_REQUEST_CODE) {
            // The page gets a JSON object with the keys province and city, each holding the
            // serialized area object.
            HashMap<String, ServerCityAreas> area = new HashMap<String, ServerCityAreas>();
            area.put("province", (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC));
            area.put("city", (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE));
            webLayout.sendJsResult(pickerCallback, new Gson().toJson(area));
        } else if (requestCode == AddBackCardActivity.BRANCH_REQUEST_CODE) {
            // The branch is sent as the JSON of whatever object the picker put under
            // EXTRA_TEMPLATE.
            webLayout.sendJsResult(pickerCallback, new Gson().toJson(data.getSerializableExtra(Intent.EXTRA_TEMPLATE)));
        } else if (requestCode == CaptureActivity.REQUEST_CODE) {
            // Only QR codes are sent, and the scanned text is read from the "capture" extra; other
            // barcode formats are ignored.
            if (BarcodeFormat.QR_CODE.name().equals(data.getStringExtra("codetype"))) {
                new QrCodeTask(this).executeOnExecutor(Executors.newCachedThreadPool(), data.getStringExtra("capture"));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the screen in front answers, so a page's request opens one screen.
        IntentFilter filter = new IntentFilter(JsBridge.TAG_ACTION_TO_CREDENTIALS);
        filter.addAction(JsBridge.TAG_ACTION_TO_AUTHENTICATION);
        filter.addAction(JsBridge.TAG_ACTION_TO_UPGRADEAPP);
        registerReceiver(pageRequestReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so the receiver is held only while the screen
        // is resumed.
        unregisterReceiver(pageRequestReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate.
        unregisterReceiver(callbackReceiver);
        super.onDestroy();
    }

    /** Gets an upload token and reads the pictures; then they are uploaded. */
    private class ImageTokenTask extends BaseLoadingTask<String, BaseEntry<QiniuToken>> {

        /**
         * The function name captured when the task was created, so a later broadcast that changes
         * imageCallback does not redirect these pictures.
         */
        private final String callback;
        /**
         * Filled in doInBackground in path order, then handed to upload from onResult.
         */
        private final ArrayList<byte[]> pictures = new ArrayList<byte[]>();

        public ImageTokenTask(Activity activity, String callback) {
            super(activity, AppResources.string.web_uploading_images, AppResources.string.widget_upload_failed);
            this.callback = callback;
        }

        @Override
        public BaseEntry<QiniuToken> doInBackground(String... paths) {
            try {
                // Files are read before the token is requested, so a failed read falls into the
                // general catch and no token is fetched.
                for (String path : paths) {
                    pictures.add(readFile(path));
                }
                MerchantApi api = new ApiClient();
                return api.getQiniuToken();
            } catch (ExError exError) {
                // The API error's message is kept in errorMessage, a field of BaseLoadingTask.
                errorMessage = exError.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<QiniuToken> result) {
            // Status "1" means success, as in QrCodeTask; any other status shows the server's
            // message.
            if (result.getStatus().equals("1")) {
                upload(result.getData(), pictures, callback);
            } else {
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 16 KB chunks; a read into a non-empty buffer returns at least one byte
            // until end of stream, when it returns -1, so the loop ends only there.
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed whether the read succeeds or throws.
            in.close();
        }
    }

    /**
     * Puts every picture to the storage under a new key; when all are done, the page's function
     * gets the addresses in picking order, comma separated.
     */
    private void upload(final QiniuToken token, final ArrayList<byte[]> pictures, final String callback) {
        // Each address is kept at its picture's index, so uploads that finish out of order still
        // come out in picking order.
        final String[] urls = new String[pictures.size()];
        // A one-element array lets the anonymous handlers count down a shared value; with 3
        // pictures it goes 3, 2, 1, 0, and only the handler that reaches 0 builds the result.
        final int[] left = {pictures.size()};
        final Dialog dialog = LoadingDialogs.show(this, getString(AppResources.string.web_uploading_images));
        UploadManager uploadManager = new UploadManager();
        for (int i = 0; i < pictures.size(); i++) {
            final int index = i;
            // A random key for each picture, so every upload gets its own name.
            final String key = UUID.randomUUID() + "";
            uploadManager.put(pictures.get(i), key, token.getUptoken(), new UpCompletionHandler() {
                @Override
                public void complete(String responseKey, ResponseInfo info, JSONObject response) {
                    // Only status 200 records an address; a failed upload leaves its slot null but
                    // still counts down.
                    if (info.statusCode == 200) {
                        // The address is the domain followed directly by the key, so domain "D/"
                        // and key "K" give "D/K".
                        urls[index] = token.getDomain() + key;
                    }
                    left[0]--;
                    if (left[0] > 0) {
                        return;
                    }
                    LoadingDialogs.dismiss(dialog);
                    StringBuilder result = new StringBuilder();
                    boolean failed = false;
                    for (String url : urls) {
                        if (url == null) {
                            failed = true;
                        } else {
                            // Null slots are skipped and commas go only between addresses, so with
                            // 3 pictures where the second failed the page gets the first and third
                            // addresses joined by one comma.
                            result.append(result.length() > 0 ? "," : "").append(url);
                        }
                    }
                    if (failed) {
                        ToastUtils.showShortToast(WebViewActivity.this, getString(AppResources.string.widget_upload_failed));
                    }
                    // The page is called only when at least one upload succeeded and the screen is
                    // still open.
                    if (result.length() > 0 && !isFinishing()) {
                        webLayout.sendJsResult(callback, result.toString());
                    }
                }
            }, null);
        }
    }

    /** The scanned code goes to the server as MainTabActivity sends it; the page then reloads. */
    private class QrCodeTask extends BaseLoadingTask<String, BaseEntry<QrCodeInfo>> {

        public QrCodeTask(Activity activity) {
            super(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry<QrCodeInfo> doInBackground(String... params) {
            QrCodeApi api = new QrCodeApiImpl();
            try {
                // params[0] is the scanned text that onActivityResult passed in.
                return api.getQrCode(params[0], "1");
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<QrCodeInfo> result) {
            // The server's message is shown on success and on failure alike; only status "1"
            // reloads the page.
            ToastUtils.showShortToast(context, result.getMsg());
            if (result.getStatus().equals("1")) {
                webLayout.reloadUrl();
            }
        }
    }
}
