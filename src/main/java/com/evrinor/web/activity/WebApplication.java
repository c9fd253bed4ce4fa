package com.evrinor.web.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.app.base.cache.WebViewCache;
import cn.com.app.common.res.AppResources;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WebApplication extends Application {

    private static WebApplication instance;

    private Token token;
    private User user;
    private UserDetailInfo userDetailInfo;
    private long timeDifference;
    private WebViewCache imageLoader;
    private HashMap<String, String> settings = new HashMap<String, String>();
    /** Activities started and not yet stopped; none means the app is in the background. */
    private int startedActivities;

    public static WebApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** True when no screen of the app is showing. */
    public boolean isInBackground() {
        return startedActivities <= 0;
    }

    /** The server address that the settings screen saved, such as https://host:port. */
    public String getDomainUrl() {
        return UserPrefs.getDomainUrl(this);
    }

    /** Saves the server address, so requests from now on go to it. */
    public void setDomainUrl(String url) {
        UserPrefs.saveDomainUrl(this, url);
    }

    /** The server's configuration (page addresses by key), as the config request returned it. */
    public HashMap<String, String> getSettings() {
        return settings;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }

    /** Fills the "{domain}" placeholder of a page address with the server address. */
    public String resolveDomainUrl(String url) {
        String domain = getDomainUrl();
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return url.replace("{domain}", domain);
    }

    /** The page address that the server configuration keeps under the key, or "" when it has none. */
    public String resolveSettingUrl(String key) {
        String url = settings == null ? null : settings.get(key);
        if (url == null) {
            return "";
        }
        return resolveDomainUrl(url);
    }

    /** The page address with "{domain}" filled and the signed-in token and user id added to its query. */
    public String appendLoginParams(String url) {
        String result = resolveDomainUrl(url);
        Token token = UserPrefs.getTokenInfo(this);
        if (token == null) {
            token = this.token;
        }
        if (token == null) {
            return result;
        }
        return result + (result.contains("?") ? "&" : "?") + "token=" + token.getToken() + "&userId=" + token.getUserId();
    }

    /** The app id registered with WeChat for sharing. */
    public String getWxAppId() {
        return getString(AppResources.string.wx_app_id);
    }

    /**
     * Encrypts request data for the signed-in user: AES/CBC with the MD5 of the token as key and
     * the MD5 of the user id as IV, in Base64.
     */
    public String encryptParam(String token, String userId, String data) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, token, userId).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encryptParam on response data, which may still carry its JSON quotes; answers ""
     * when the data is not encrypted for this user.
     */
    public String decryptParam(String token, String userId, String data) {
        try {
            String base64 = data.startsWith("\"") && data.endsWith("\"") ? data.substring(1, data.length() - 1) : data;
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, token, userId).doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String token, String userId) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest(token.getBytes(StandardCharsets.UTF_8));
        byte[] iv = md5.digest(userId.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** The token of this run, for requests made before it is saved. */
    public Token getToken2() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /** Milliseconds to add to the local clock to read the server's. */
    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    /** The signed-in user (not getUser(): Android's ContextWrapper has a hidden getUser()). */
    public User getAccount() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserDetailInfo getUserDetailInfo() {
        return userDetailInfo;
    }

    public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
        this.userDetailInfo = userDetailInfo;
    }

    /** Focuses the view and opens the soft keyboard on it once its window is ready. */
    public void showKeyboard(final View view) {
        openKeyboard(view, 0);
    }

    /** As showKeyboard, but asks for the keyboard implicitly: the system may keep it closed. */
    public void showKeyboardImplicit(View view) {
        openKeyboard(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void openKeyboard(final View view, final int flags) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, flags);
                }
            }
        }, 200);
    }

    /** The voice-code link while a code is on its way: disabled and greyed, showing the countdown text. */
    public void showVoiceCodeSent(String text, TextView voiceView, Context context) {
        voiceView.setEnabled(false);
        voiceView.setText(text);
        voiceView.setTextColor(context.getResources().getColor(AppResources.color.core_text_disabled));
    }

    /** The voice-code link back to its clickable state. */
    public void resetVoiceCodeButton(TextView voiceView) {
        voiceView.setEnabled(true);
        voiceView.setText("语音验证码");
        voiceView.setTextColor(getResources().getColor(AppResources.color.core_link));
    }

    /** Shows the amount with two decimals, the decimals in a smaller size (12dp). */
    public void formatMoneyText(TextView view, double amount) {
        highlightMoneySuffix(view, new DecimalFormat("######0.00").format(amount), 12);
    }

    /** Shows the amount text with its decimals (after the point) at the given size in dp. */
    public void highlightMoneySuffix(TextView view, String amount, int suffixSizeDp) {
        if (amount == null) {
            amount = "";
        }
        view.setText(amount);
        int point = amount.indexOf('.');
        if (point >= 0) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, suffixSizeDp,
                    view.getResources().getDisplayMetrics());
            setTextSizeSpan(view, point + 1, amount.length(), size);
        }
    }

    /** Sets the characters from start to end of the view's text to the size in pixels. */
    public void setTextSizeSpan(TextView view, int start, int end, int sizePx) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Colours the characters from start to end of the view's text with the colour resource. */
    public void setTextColorSpan(TextView view, int start, int end, int colorRes) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new ForegroundColorSpan(view.getResources().getColor(colorRes)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** The web pages' image cache, shared by every web view of the app; null until one is made. */
    public WebViewCache getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(WebViewCache imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** The folder where the app's web pages keep their cached images. */
    public String getImageCacheDir() {
        return folder(new File(getCacheDir(), "webimages"));
    }

    /** The folder where the app saves pictures it takes or makes, such as QR codes. */
    public String getCameraPhotoDir() {
        File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictures == null) {
            pictures = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return folder(pictures);
    }

    private static String folder(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The settings every page of the app's web views needs: scripts, storage, fitting the screen. */
    public void configWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
