package com.evrinor.web;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * WeChat itself is absent here, so a share ends at the served SDK's sendReq, which refuses it (no
 * WeChat to hand it to). This shadow of the SDK's factory keeps each request the app hands to
 * sendReq and answers false as the SDK does (use with @Config(shadows = WeChatSdkShadow.class)).
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
public class WeChatSdkShadow {

    /** Every request handed to sendReq in this test run (tests look at the last ones). */
    public static final List<Object> SENT = new ArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        SENT.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null;
                });
    }

    /** The last request as "title|description|link|scene" (scene 0 a chat, 1 the timeline). */
    public static String lastShare() {
        SendMessageToWX.Req req = (SendMessageToWX.Req) SENT.get(SENT.size() - 1);
        return req.message.title + "|" + req.message.description + "|"
                + ((WXWebpageObject) req.message.mediaObject).webpageUrl + "|" + req.scene;
    }
}
