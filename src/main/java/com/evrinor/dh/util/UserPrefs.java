/*
 * Reads and writes one private SharedPreferences file named by NAME, keeping no state of its own,
 * so any Context may be passed to any method. Each getter returns its default when its key is
 * absent, and each saver writes with apply(), which does not wait for the write to reach disk. The
 * token is stored as Gson JSON and parsed again on every read, so the five token getters all
 * return a new copy of the same saved token.
 */
package com.evrinor.dh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrinor.web.model.ResponseModel.Token;
import com.google.gson.Gson;

/**
 * The app's saved settings: the server address, the signed-in token (which also names the shop),
 * the server time, the last sign-in names and two switches.
 */
public class UserPrefs {

    /**
     * Each key string names where a value lives in the file; renaming one leaves values saved
     * under the old key unread.
     */
    private static final String NAME = "user_prefs";
    private static final String DOMAIN_URL = "domain_url";
    private static final String TOKEN = "token";
    private static final String SERVER_TIME = "server_time";
    private static final String MOBILE = "mobile";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String SPEECH = "speech_enabled";
    private static final String RECEIPT = "receipt_enabled";

    /**
     * Looked up again on every call; MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getDomainUrl(Context context) {
        // Gives "" when no address has been saved, so callers must test for an empty string, not
        // for null.
        return prefs(context).getString(DOMAIN_URL, "");
    }

    public static void saveDomainUrl(Context context, String url) {
        prefs(context).edit().putString(DOMAIN_URL, url).apply();
    }

    /** Saves the signed-in token; null signs out. */
    public static void saveToken(Context context, Token token) {
        // In SharedPreferences, putting null for a key removes that key, so getToken returns null
        // afterwards.
        prefs(context).edit().putString(TOKEN, token == null ? null : new Gson().toJson(token)).apply();
    }

    public static Token getToken(Context context) {
        String json = prefs(context).getString(TOKEN, null);
        // Parsed from JSON on every call; changing the returned object saves nothing until it is
        // passed back to saveToken.
        return json == null ? null : new Gson().fromJson(json, Token.class);
    }

    /**
     * getTokenInfo, getShopInfo, getUserInfo, getInfo and get all return exactly what getToken
     * returns.
     */
    public static Token getTokenInfo(Context context) {
        return getToken(context);
    }

    public static Token getShopInfo(Context context) {
        return getToken(context);
    }

    public static Token getUserInfo(Context context) {
        return getToken(context);
    }

    public static Token getInfo(Context context) {
        return getToken(context);
    }

    public static Token get(Context context) {
        return getToken(context);
    }

    /** The server's time in seconds, as the version check last gave it; 0 before that. */
    public static Long getServerTime(Context context) {
        // The stored long is boxed, so this never returns null even though the return type allows
        // it.
        return prefs(context).getLong(SERVER_TIME, 0);
    }

    public static void saveSystemTime(Context context, Long seconds) {
        // A null time is stored as 0, the same value getServerTime gives before anything was
        // saved.
        prefs(context).edit().putLong(SERVER_TIME, seconds == null ? 0 : seconds).apply();
    }

    public static String getLastMobile(Context context) {
        // The saved sign-in names all read as "" until something has been saved.
        return prefs(context).getString(MOBILE, "");
    }

    public static void saveMobile(Context context, String mobile) {
        prefs(context).edit().putString(MOBILE, mobile).apply();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(USER_NAME, "");
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString(USER_NAME, userName).apply();
    }

    public static String getPassword(Context context) {
        return prefs(context).getString(PASSWORD, "");
    }

    public static void savePassword(Context context, String password) {
        prefs(context).edit().putString(PASSWORD, password).apply();
    }

    public static boolean isSpeechEnabled(Context context) {
        // Both switches count as on until they are first set.
        return prefs(context).getBoolean(SPEECH, true);
    }

    public static void setSpeechEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(SPEECH, enabled).apply();
    }

    public static boolean isReceiptEnabled(Context context) {
        return prefs(context).getBoolean(RECEIPT, true);
    }

    public static void setReceiptEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(RECEIPT, enabled).apply();
    }
}
