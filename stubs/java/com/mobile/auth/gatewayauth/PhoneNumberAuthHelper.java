// Stand-in for Aliyun phone-number sign-in's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth).
// Carrier sign-in needs the carrier's gateway and Aliyun's service, neither of which is here, so
// the environment check says it is not available and every token request fails (on the main
// thread, as the real answer arrives); the app then takes its SMS-code path.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";
    private static final String UNAVAILABLE = "本机号码认证不可用：没有运营商认证服务";
    private static PhoneNumberAuthHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private boolean debug;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper, now answering to this listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public InitResult checkAuthEnvEnable() {
        if (debug) {
            Log.d(TAG, "checkAuthEnvEnable: " + UNAVAILABLE);
        }
        return new InitResult(false, UNAVAILABLE);
    }

    /** Asks for a sign-in token; the listener's onTokenFailed answers, as none can be had here. */
    public void getAuthToken(int timeoutMillis) {
        final TokenResultListener target = listener;
        final String result = failure();
        if (debug) {
            Log.d(TAG, "getAuthToken(" + timeoutMillis + "): " + result);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target != null && target == listener) {
                    target.onTokenFailed(result);
                }
            }
        });
    }

    /** Drops the listener and any answer not yet delivered. */
    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static String failure() {
        try {
            return new JSONObject().put("code", "unavailable").put("msg", UNAVAILABLE).toString();
        } catch (JSONException e) {
            return UNAVAILABLE;
        }
    }
}
