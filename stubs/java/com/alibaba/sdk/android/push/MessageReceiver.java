// Stand-in for Aliyun push's MessageReceiver (com.alibaba.sdk.android.push). The push service is
// not here; this BroadcastReceiver base turns broadcasts of the actions below into the hooks a
// subclass overrides, reading everything from the intent's extras:
//   ACTION_RECEIVE, EXTRA_KIND "message":      onMessage(title, content)
//   ACTION_RECEIVE, EXTRA_KIND "notification": onNotification(title, summary, extra map), or with
//                   EXTRA_IN_APP true onNotificationReceivedInApp(..., open type/activity/url)
//   ACTION_NOTIFICATION_OPENED:                onNotificationOpened(title, summary, extra JSON),
//                   or with EXTRA_NO_ACTION true onNotificationClickedWithNoAction(...)
//   ACTION_NOTIFICATION_REMOVED:               onNotificationRemoved(message id)
// The extra map travels as a JSON object of strings under EXTRA_EXTRA_MAP.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_IN_APP = "inApp";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";
    public static final String EXTRA_NO_ACTION = "noAction";
    public static final String EXTRA_MESSAGE_ID = "messageId";

    private static final String TAG = "MessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extraJson = intent.getStringExtra(EXTRA_EXTRA_MAP);
        if (ACTION_RECEIVE.equals(action)) {
            String kind = intent.getStringExtra(EXTRA_KIND);
            if ("message".equals(kind)) {
                onMessage(context, new CPushMessage(title, intent.getStringExtra(EXTRA_CONTENT)));
            } else if ("notification".equals(kind)) {
                Map<String, String> extraMap = toMap(extraJson);
                if (intent.getBooleanExtra(EXTRA_IN_APP, false)) {
                    onNotificationReceivedInApp(context, title, summary, extraMap,
                            intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                            intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                            intent.getStringExtra(EXTRA_OPEN_URL));
                } else {
                    onNotification(context, title, summary, extraMap);
                }
            } else {
                Log.w(TAG, "unknown push kind: " + kind);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_NO_ACTION, false)) {
                onNotificationClickedWithNoAction(context, title, summary, extraJson);
            } else {
                onNotificationOpened(context, title, summary, extraJson);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    /** A JSON object's entries as strings; an empty map for no or broken JSON. */
    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.get(key).toString());
            }
        } catch (JSONException e) {
            Log.w(TAG, "extra map is not a JSON object: " + json);
        }
        return map;
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }
}
