package com.evrinor.web.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.cache.WebViewCache;
import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.CommonUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.activity.user.EditPayPwdActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.activity.user.UserCenterBaseInfoActivity;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.core.ServiceHub;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BalanceInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.event.CreateSmallShopEvent;
import com.evrinor.web.util.QrCodeUtils;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.Keyboard;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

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
    /** Set at each start of the app: the main screen then asks once whether a newer version exists. */
    private boolean versionCheckEnabled;
    /** While set, a refused session does not send the user back to sign-in (see handleSessionFailure). */
    private boolean sessionCheckDisabled;
    /** See setReady. */
    private Boolean ready;
    /** The step still to take once the user is back from adding a bank card or paying; null when none. */
    private Runnable pendingAction;
    /** Sign-in screens still open; they close when the main screen opens. */
    private final List<Activity> signInActivities = new ArrayList<Activity>();
    /** The app's own keyboard of each screen that set one up (setupKeyboard). */
    private final Map<Activity, CustomKeyboard> keyboards = new WeakHashMap<Activity, CustomKeyboard>();
    /** Inputs handed to the app's keyboard, with their keyboard type (KEYBOARD_AMOUNT, KEYBOARD_CLOSED). */
    private final Map<EditText, Integer> keyboardTypes = new WeakHashMap<EditText, Integer>();
    /** The commission watcher bound to each amount input, replaced when the channel changes. */
    private final Map<EditText, TextWatcher> commissionWatchers = new WeakHashMap<EditText, TextWatcher>();

    /** Keyboard type of an amount: the digits and the decimal point. */
    private static final int KEYBOARD_AMOUNT = 9;
    /** Keyboard type of an input that stays off the system keyboard while the app's keyboard stays closed for it. */
    private static final int KEYBOARD_CLOSED = 0;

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
                if (activity instanceof MainTabActivity) {
                    finishSignInActivities();
                }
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
                keyboards.remove(activity);
                signInActivities.remove(activity);
            }
        });
    }

    /** True when no screen of the app is showing. */
    public boolean isInBackground() {
        return startedActivities <= 0;
    }

    /** The server address that the settings screen saved, such as https://host:port. */
    public String getDomainUrl() {
        // Without a trailing "/", so requests go to <domain>/api/... and not <domain>//api/...
        String url = UserPrefs.getDomainUrl(this);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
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

    /**
     * Opens, in the web screen, the page whose address the server settings keep under the key,
     * with the signed-in user's login added; nothing opens when the settings have no such page.
     */
    public void startWebActivity(Context context, String title, String key) {
        String url = resolveSettingUrl(key);
        if (!url.equals("")) {
            WebViewActivity.start(context, title, appendLoginParams(url));
        }
    }

    /** Opens an activity's or banner's link in the web screen, under the activity's title. */
    public void handleActivityLink(Context context, AcInfo info) {
        if (info != null && info.getLink() != null && !info.getLink().trim().equals("")) {
            String link = resolveDomainUrl(info.getLink());
            WebViewActivity.start(context, info.getTitle(), isOwnSite(link) ? appendLoginParams(link) : link);
        }
    }

    /** True when the address is on the saved server's host. */
    private boolean isOwnSite(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(getDomainUrl()).getHost());
    }

    /**
     * Opens the customer-service chat (Meiqia's conversation screen). From a context that is not
     * a screen, such as the push receiver, the chat opens in a task of its own.
     */
    public void openCustomerService(Context context) {
        Intent intent = new Intent(context, MQConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
        // getAccount() reads the same signed-in user (merchant type, pay password, shop) under User's names.
        this.user = userDetailInfo == null ? null : new Gson().fromJson(new Gson().toJson(userDetailInfo), User.class);
        if (userDetailInfo != null) {
            loadAccount(String.valueOf(userDetailInfo.getUserId()));
        }
    }

    /** The signed-in user as the server keeps it (/User/Get2: shop code link, SId, user name), kept with setUser. */
    private void loadAccount(final String userId) {
        new AsyncTask<Void, Void, BaseEntry<User>>() {
            @Override
            protected BaseEntry<User> doInBackground(Void... params) {
                try {
                    return new ApiClient().getUserInfo2(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(BaseEntry<User> result) {
                // Not after a sign-out that came first.
                if (result != null && "1".equals(result.getStatus()) && result.getData() != null && userDetailInfo != null) {
                    setUser(result.getData());
                }
            }
        }.execute();
    }

    /**
     * Turns the check for a newer version on (at each start of the app); checkAppVersion then
     * runs it once.
     */
    public void setVersionCheckEnabled(boolean enabled) {
        this.versionCheckEnabled = enabled;
    }

    /**
     * Asks the server for the latest version (/AppVersion/GetLatestByTermialType) once per start
     * of the app; when it is newer than the installed one, a dialog offers the update, which opens
     * its download address. A mandatory update cannot be put off.
     */
    public void checkAppVersion(final Activity activity) {
        if (!versionCheckEnabled) {
            return;
        }
        versionCheckEnabled = false;
        final String installed = CommonUtils.getPackageInfo(this).versionName;
        new AsyncTask<Void, Void, BaseEntry<AppVersion>>() {
            @Override
            protected BaseEntry<AppVersion> doInBackground(Void... params) {
                try {
                    return new ApiClient().getAppVersion(installed);
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(BaseEntry<AppVersion> result) {
                if (result != null && "1".equals(result.getStatus()) && result.getData() != null
                        && !activity.isFinishing() && isNewerVersion(result.getData().getVersion(), installed)) {
                    offerUpdate(activity, result.getData());
                }
            }
        }.execute();
    }

    private void offerUpdate(final Activity activity, final AppVersion version) {
        final boolean mandatory = version.getMandatoryUpgrade() == 1;
        final MessageDialog dialog = new MessageDialog(activity);
        String detail = version.getVersionDetail() == null ? "" : version.getVersionDetail();
        dialog.setMessageAndButtons("发现新版本 " + version.getVersion(), detail, "立即更新", "以后再说",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownloadUrl())));
                        } catch (Exception e) {
                            ToastUtils.showToast(activity, "无法打开下载地址");
                        }
                        if (!mandatory) {
                            dialog.dismiss();
                        }
                    }
                }, mandatory ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(!mandatory);
        dialog.show();
    }

    /** True when latest is a higher dotted version number than installed ("1.2.10" > "1.2.9"). */
    private static boolean isNewerVersion(String latest, String installed) {
        if (latest == null || installed == null) {
            return false;
        }
        String[] a = latest.trim().split("\\.");
        String[] b = installed.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? versionPart(a[i]) : 0;
            int y = i < b.length ? versionPart(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int versionPart(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Turns off (true) or on (false) the return to sign-in on a refused session; off while an
     * account switch is under way, on again when the main screen opens.
     */
    public void setSessionCheckDisabled(boolean disabled) {
        this.sessionCheckDisabled = disabled;
    }

    /**
     * Whether the "my shop" tab returns to the main screen (shown in it, or opened from it) or
     * closes back to the shop list, as the tab last reported when its views were made.
     */
    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    /**
     * 安全退出 of the "my shop" tab: signs out on the server (/Account/LoginOut); once it agrees, the
     * saved token, the user and the pushed-notice callbacks are dropped and the sign-in screen
     * opens with every other screen closed, the calling one included. A refused sign-out shows
     * the server's message and keeps the user signed in.
     */
    public void logoutAndFinish(final Activity activity) {
        new BaseLoadingTask<Void, BaseEntry>(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg) {
            @Override
            public BaseEntry doInBackground(Void... params) {
                try {
                    return new UserApiImpl().logout();
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onResult(BaseEntry result) {
                if (!result.getStatus().equals("1")) {
                    ToastUtils.showToast(activity, result.getMsg());
                    return;
                }
                UserPrefs.saveToken(WebApplication.this, null);
                token = null;
                user = null;
                userDetailInfo = null;
                ServiceHub.getInstance().release();
                Intent intent = new Intent(activity, LoginByMobileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Answers an API error that ApiClient broadcast. The statuses that end the session (002100,
     * 001002 and 003..., the ones BaseLoadingTask leaves to this) drop the saved token and send
     * the user back to sign-in with the server's message, every other screen closed. Checks are
     * then off until the main screen opens again, so a burst of refused requests signs out once.
     * Other statuses are left to the screen that made the request.
     */
    public void handleSessionFailure(Activity activity, BaseEntry entry) {
        if (sessionCheckDisabled || entry == null || entry.getStatus() == null) {
            return;
        }
        String status = entry.getStatus();
        if (!(status.equals("002100") || status.equals("001002") || (status.length() > 3 && status.startsWith("003")))) {
            return;
        }
        sessionCheckDisabled = true;
        UserPrefs.saveToken(this, null);
        token = null;
        Intent intent = new Intent(activity, LoginByMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tag_msg", entry.getMsg());
        activity.startActivity(intent);
    }

    /**
     * Binds the signed-in user to the push service (Aliyun push; a stand-in here), so the shop's
     * notices reach this phone.
     */
    public void bindPushAccount() {
        Token signedIn = UserPrefs.getToken(this);
        if (signedIn == null) {
            return;
        }
        PushServiceFactory.getCloudPushService().bindAccount(signedIn.getUserId(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("push", "account bound: " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.w("push", "account not bound: " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Takes the step that was left pending while the user added a bank card or paid, back on
     * activity; nothing when no step is pending.
     */
    public void continuePendingAction(Activity activity) {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** Keeps a sign-in screen, to be closed once the main screen opens after sign-in. */
    public void addActivity(Activity activity) {
        if (!signInActivities.contains(activity)) {
            signInActivities.add(activity);
        }
    }

    private void finishSignInActivities() {
        for (Activity activity : signInActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        signInActivities.clear();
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

    /**
     * Sets up the app's own number keyboard on a screen. It sits in keyboardRoot (a LinearLayout at
     * the foot of the layout) and opens whenever an input inside container takes the focus with
     * the system keyboard turned off (ClearEditText in custom keyboard mode, or an input handed
     * over with initAmountKeyboard / showAmountKeyboard), typing into it; an input that uses the
     * system keyboard closes it. Its 完成 key closes it and takes the focus off the input.
     */
    public void setupKeyboard(Activity activity, LinearLayout keyboardRoot, View container) {
        setupKeyboard(activity, keyboardRoot, container, null);
    }

    /** As setupKeyboard above; 完成 then moves on to nextInput, which takes the system keyboard. */
    public void setupKeyboard(Activity activity, LinearLayout keyboardRoot, View container, EditText nextInput) {
        CustomKeyboard keyboard = new CustomKeyboard(keyboardRoot, container, nextInput);
        keyboards.put(activity, keyboard);
        container.getViewTreeObserver().addOnGlobalFocusChangeListener(keyboard);
        keyboard.onGlobalFocusChanged(null, activity.getCurrentFocus());
    }

    /**
     * Hands an input to the app's keyboard, off the system keyboard. Type 9: the amount keys
     * (digits and the point); type 0: the keyboard stays closed for it until it is shown with
     * another type.
     */
    public void initAmountKeyboard(EditText input, int type) {
        keyboardTypes.put(input, type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            input.setShowSoftInputOnFocus(false);
        }
    }

    /** As initAmountKeyboard, then focuses the input and opens the app's keyboard on it now. */
    public void showAmountKeyboard(EditText input, int type) {
        initAmountKeyboard(input, type);
        input.requestFocus();
        CustomKeyboard keyboard = keyboards.get(activityOf(input));
        if (keyboard != null) {
            keyboard.show(input);
        }
    }

    private static Activity activityOf(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private boolean servedByAppKeyboard(EditText input) {
        return keyboardTypes.containsKey(input)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !input.getShowSoftInputOnFocus());
    }

    /** The app's keyboard of one screen; it follows the focus of the screen's inputs. */
    private class CustomKeyboard implements ViewTreeObserver.OnGlobalFocusChangeListener,
            Keyboard.OnKeyClickListener, View.OnClickListener, View.OnLongClickListener {

        private final LinearLayout root;
        private final View container;
        private final EditText nextInput;
        private final Keyboard keyboard;
        private EditText target;

        CustomKeyboard(LinearLayout root, View container, EditText nextInput) {
            this.root = root;
            this.container = container;
            this.nextInput = nextInput;
            keyboard = new Keyboard(root.getContext());
            keyboard.setOnClickKeyboardListener(this, this);
            keyboard.setDeleteKeyLongClickListener(this);
            root.removeAllViews();
            root.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setVisibility(View.GONE);
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (newFocus instanceof EditText && servedByAppKeyboard((EditText) newFocus)) {
                show((EditText) newFocus);
            } else {
                hide();
            }
        }

        void show(EditText input) {
            Integer type = keyboardTypes.get(input);
            if (type != null && type == KEYBOARD_CLOSED) {
                hide();
                return;
            }
            target = input;
            keyboard.setCustomKey(type != null && type == KEYBOARD_AMOUNT ? "." : "");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
            root.setVisibility(View.VISIBLE);
        }

        void hide() {
            target = null;
            root.setVisibility(View.GONE);
        }

        @Override
        public void onKeyClick(int primaryCode, String value, View btn) {
            if (target == null) {
                return;
            }
            int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
            int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
            target.getText().replace(start, end, value);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.id.btn_commit) {
                hide();
                container.setFocusableInTouchMode(true);
                container.requestFocus();
                if (nextInput != null) {
                    showKeyboard(nextInput);
                }
            } else if (target != null) {
                Editable text = target.getText();
                int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
                int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
                if (start != end) {
                    text.delete(start, end);
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            }
        }

        /** A long press on the delete key clears the input. */
        @Override
        public boolean onLongClick(View v) {
            if (target != null) {
                target.setText("");
            }
            return true;
        }
    }

    /**
     * Limits an amount input to maxIntegerDigits digits before the point and to the format's
     * decimals after it; a keystroke that would break the limits is dropped.
     */
    public void setAmountFilter(EditText input, final DecimalFormat format, final int maxIntegerDigits) {
        input.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                String whole = point < 0 ? result : result.substring(0, point);
                String decimals = point < 0 ? "" : result.substring(point + 1);
                if (whole.length() > maxIntegerDigits || decimals.length() > format.getMaximumFractionDigits()
                        || decimals.indexOf('.') >= 0) {
                    return dest.subSequence(dstart, dend);
                }
                return null;
            }
        }});
    }

    /**
     * Shows under an amount input the commission that the channel's rate (CommissionRate, in per
     * cent, such as "0.6") takes from the typed amount, as "手续费：0.60元", and limits the input
     * as setAmountFilter does. Binding again (another channel) replaces the earlier rate.
     */
    public void bindCommission(final EditText input, final TextView commissionView, CommissionInfo commission,
                               final DecimalFormat format, int maxIntegerDigits) {
        setAmountFilter(input, format, maxIntegerDigits);
        final double rate = percent(commission == null ? null : commission.getCommissionRate());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                double amount;
                try {
                    amount = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    amount = -1;
                }
                if (amount < 0 || Double.isNaN(rate)) {
                    commissionView.setText("");
                } else {
                    commissionView.setText("手续费：" + format.format(amount * rate / 100) + "元");
                }
            }
        };
        TextWatcher old = commissionWatchers.put(input, watcher);
        if (old != null) {
            input.removeTextChangedListener(old);
        }
        input.addTextChangedListener(watcher);
        watcher.afterTextChanged(input.getText());
    }

    /** The number of a rate such as "0.6" or "0.6%"; NaN when there is none. */
    private static double percent(String rate) {
        if (rate == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(rate.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Shows a bank card number in groups of four digits ("6222 0212 3456 789") as it is typed. */
    public void formatCardNumberInput(EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /** A rounded button's state: enabled in the app's main colour, or disabled and greyed. */
    public void setButtonEnabled(RoundTextView button, boolean enabled) {
        button.setEnabled(enabled);
        button.getDelegate().a(getResources().getColor(enabled ? AppResources.color.core_primary
                : AppResources.color.a_button_disabled));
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

    /**
     * The withdraw entry of the statistics tab: reads the profit balance (/Profit/Balance) and
     * opens the withdraw screen with it. A refused read shows the server's message.
     */
    public void startMerchantFlow(final Activity activity) {
        new BaseLoadingTask<Void, BaseEntry<BalanceInfo>>(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg) {
            @Override
            public BaseEntry<BalanceInfo> doInBackground(Void... params) {
                try {
                    return new WithDrawCardApiImpl().getBalance();
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onResult(BaseEntry<BalanceInfo> result) {
                if (result.getStatus().equals("1")) {
                    TakeProfitMoneyActivity.start(activity, result.getData());
                } else {
                    ToastUtils.showToast(activity, result.getMsg());
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * The withdraw card was removed (CheckCardInfo.getIsdeleted() "1"): asks to bind one again and
     * opens the add-card screen (request code 501, as for a first withdraw card).
     */
    public void showRebindCardDialog(final Context context, com.evrinor.web.model.ResponseModel.CheckCardInfo info) {
        final com.evrinor.dh.dialog.MessageDialog dialog = new com.evrinor.dh.dialog.MessageDialog(context);
        dialog.setMessageAndButtons("提示", "您的提现银行卡已失效，请重新绑定后再提现", "重新绑定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AddBackCardActivity.start(context, 501);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 开通微小店, from the home tab's open card: leads to the first thing the shop still lacks, in
     * the order that card checks them: ID verification, shop name (the shop's profile), pay
     * password, withdrawal bank card. The home tab reloads the user when it shows again; when
     * nothing is missing it is told that the shop is open (CreateSmallShopEvent).
     */
    public void startSmallShopFlow(Activity activity) {
        UserDetailInfo info = getUserDetailInfo();
        if (info == null) {
            return;
        }
        if (info.getIDStatus() == 0) {
            // 12: this flow's own request code; the host reads no result for it.
            Introduct_IdCardActivity.start(activity, 12);
        } else if (info.getShopName() == null) {
            UserCenterBaseInfoActivity.startAsBoss(activity, "" + info.getShopId());
        } else if (info.getPayPwdStatus() == 0) {
            EditPayPwdActivity.start(activity);
        } else if (info.getIsBindBankCard() == 0) {
            AddBackCardActivity.start(activity, 501);
        } else {
            EventBus.getDefault().post(new CreateSmallShopEvent());
        }
    }

    /** A plain QR code (500 px, no logo) of the text, such as a shop's products link. */
    public Bitmap createQrCode(String content) {
        return QrCodeUtils.createQrCode(content, null);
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
