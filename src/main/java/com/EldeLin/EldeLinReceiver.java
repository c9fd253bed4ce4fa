/*
 * Receives push SDK callbacks and turns some of them into app actions, while the others only log.
 * A custom message is routed by its lowercased title to a fresh PushMessageHandler, which handles
 * app menu, credentials or user content. An opened notification whose "type" extra is "4" opens
 * customer service, but only while the application is in the background.
 */
package com.EldeLin;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.push.ExtraInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK calls the overridden methods below when a notification or message arrives, or when a
 * notification is opened, clicked or removed.
 */
public class EldeLinReceiver extends MessageReceiver {
    private LocalBroadcastManager broadcastManager;
    private PushMessageHandler windowToast;
    private final int intOne = 1;
    private final String stringTwo = "2";
    private final String stringThree = "3";
    private final String stringFour = "4";

    public EldeLinReceiver() {
        Log.i("EldeLinReceiver", "EldeLinReceiver: ");
    }

    /**
     * 推送通知的回调方法
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e("EldeLinReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + new Gson().toJson(extraMap));
        broadcastManager = LocalBroadcastManager.getInstance(context);
        Type typeOfT = new TypeToken<ExtraInfo>() {
        }.getType();
        // The extras map is written to JSON and parsed back, so Gson fills ExtraInfo's fields from
        // the map's string keys and values.
        ExtraInfo extraInfo = new Gson().fromJson(new Gson().toJson(extraMap), typeOfT);
        Log.i("EldeLinReceiver", "onNotification: " + extraInfo);
        // A null extraMap becomes the JSON text null, which Gson parses back to a null ExtraInfo,
        // hence the null check before getType().
        if (extraInfo != null && extraInfo.getType() == 9) {
            Log.i("EldeLinReceiver", "getType()==9: " + extraInfo.getType());
            extraInfo.getFlowInfo();
        }
    }

    /**
     * 应用内通知到达回调
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e("EldeLinReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary +
                ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    /**
     * 推送消息的回调方法
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        String contentString = cPushMessage.getContent();
        // Lowercasing makes the match case-insensitive, so "AppMenu" reaches the app menu branch;
        // the title must not be null here.
        String titleString = cPushMessage.getTitle().toLowerCase();

        Log.i("EldeLinReceiver", "onMessage: " + contentString);
        Log.i("EldeLinReceiver", "onMessage: " + titleString);
        windowToast = PushMessageHandler.create(context);
        // The titles are distinct, so at most one of these checks runs, and any other title is
        // only logged.
        if (titleString.equals("appmenu")) {
            windowToast.handleAppMenu(contentString);
        }
        if (titleString.equals("credentials")) {
            // The content must be a decimal integer string such as "3", which becomes 3; anything
            // else makes Integer.parseInt throw NumberFormatException out of onMessage.
            windowToast.handleCredentials(Integer.parseInt(contentString));
        }
        if (titleString.equals("user")) {
            windowToast.handleUser(contentString);
        }
    }

    /**
     * 从通知栏打开通知的扩展处理
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("EldeLinReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        Map<String, String> map = new Gson().fromJson(extraMap, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // Trimming lets " 4 " still match "4"; a missing "type" key falls through to the else
        // branch.
        if (map.get("type") != null && map.get("type").trim().equals(stringFour)) {
            Log.i("EldeLinReceiver", "type: " + stringFour);
            if (WebApplication.getInstance().isInBackground()) {
                WebApplication.getInstance().openCustomerService(context);
            }
        } else {
            Type typeOfT = new TypeToken<ExtraInfo>() {
            }.getType();
            ExtraInfo extraInfo = new Gson().fromJson(extraMap, typeOfT);
        }
    }

    /**
     * 通知删除回调
     */
    @Override
    protected void onNotificationRemoved(Context context, String s) {
        Log.e("EldeLinReceiver", "onNotificationRemoved");
    }

    /**
     * 无动作通知点击回调
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("EldeLinReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

}
