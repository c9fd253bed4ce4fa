/*
 * Tests the share sheets outside the web pages against WeChatSdkShadow, which records each request
 * sent to WeChat's SDK in SENT. lastShare gives the last request as title, description, link and
 * scene joined by bars, with scene 0 after the chat button and 1 after the timeline button. share
 * counts SENT before the tap and waits for it to grow, so every check reads the request made by
 * the tap just before it. withText and tap are public and static so that other tests can tap
 * sheets by their visible labels.
 */
package com.evrinor.web.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.WeChatSdkShadow;
import com.evrinor.web.activity.ProductDetailsActivity;
import com.evrinor.web.activity.ShopCodeActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.User;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share sheets outside the web pages: what each hands to WeChat for a chat or the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatSdkShadow.class)
public class ShareDialogsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final WebApplication app = WebApplication.getInstance();

    /** The shown text view with the text, inside the view; null when there is none. */
    public static View withText(View view, String text) {
        // Depth first in child order, so the first shown match wins; a hidden view with the same
        // text is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (the part of a sheet or bar that takes the tap) once it shows. */
    public static void tap(Activity activity, String text) throws Exception {
        AppHost.until(() -> withText(activity.getWindow().getDecorView(), text) != null);
        View view = withText(activity.getWindow().getDecorView(), text);
        // A sheet's label can sit inside the row that holds the listener, so the loop climbs to
        // the nearest ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.run(100);
    }

    /** Taps the sheet's button and waits for the share to reach WeChat's SDK. */
    private static void share(Activity activity, String button) throws Exception {
        int before = WeChatSdkShadow.SENT.size();
        tap(activity, button);
        AppHost.until(() -> WeChatSdkShadow.SENT.size() > before);
        // Gives the sheet time to close before the next sheet opens.
        AppHost.run(400);
    }

    @Test
    public void productAndShopSheetsShareTheirLinks() throws Exception {
        AppHost.signIn("{\"ShopName\":\"小店\",\"ShopId\":1001}");
        String product = "{\"ProGuid\":\"g7\",\"ProName\":\"茶叶\",\"ShopId\":\"2002\",\"ProductUrl\":\"https://s/p?pid=7\","
                + "\"CoverImgs\":[\"file:/cover\"],\"Status\":\"1\",\"Price\":\"12\"}";
        // The detail answer is wrapped in status, msg and data fields.
        server.answer("{\"/api/Product/GetDetail\": {\"status\":\"1\",\"msg\":\"\",\"data\":" + product + "}}");
        Activity host = ScreenKit.host();
        ProductDetailsActivity.start(host, new Gson().fromJson(product, ProductInfo.class), 2);
        ProductDetailsActivity details = AppHost.openNext();
        AppHost.until(() -> server.requests("/api/Product/GetDetail").size() == 1);
        AppHost.run(200);
        // This button opens the product's share sheet, so it is tapped again before each share.
        details.findViewById(AppResources.id.mImageBtn1).performClick();
        share(details, "微信好友");
        // The product link already has a query, so &sceneType=3 is appended; the description is
        // the signed-in shop's name.
        assertEquals("茶叶|小店|https://s/p?pid=7&sceneType=3|0", WeChatSdkShadow.lastShare());
        details.findViewById(AppResources.id.mImageBtn1).performClick();
        share(details, "朋友圈");
        assertEquals("茶叶|小店|https://s/p?pid=7&sceneType=3|1", WeChatSdkShadow.lastShare());

        // The shop's code screen shares the shop's product list.
        app.setUser(new Gson().fromJson("{\"UserId\":\"2001\",\"SId\":\"s1\",\"ShopName\":\"小店\",\"Avatar\":\"file:/a_250x250\","
                + "\"ProductsUrl\":\"https://s/list\"}", User.class));
        // The {sid} and {userid} placeholders are filled from the user's SId s1 and UserId 2001,
        // giving the link checked below with &sceneType=3 added.
        HashMap<String, String> settings = new HashMap<>();
        settings.put("productlisturl", "https://s/list?sid={sid}&uid={userid}");
        app.setSettings(settings);
        ShopCodeActivity shop = Robolectric.buildActivity(ShopCodeActivity.class, new Intent()).setup().get();
        shop.findViewById(AppResources.id.shareView).performClick();
        share(shop, "微信好友");
        // The title is the shop name followed by a fixed suffix.
        assertEquals("小店商店分享|商店分享|https://s/list?sid=s1&uid=2001&sceneType=3|0", WeChatSdkShadow.lastShare());
    }

    @Test
    public void plainAndPictureSheetsShareWhatTheyAreGiven() throws Exception {
        AppHost.signIn("{\"ShopName\":\"小店\",\"ShopId\":1001}");
        Activity activity = ScreenKit.host();
        // A plain ShareDialog sends its title, text and link unchanged, with no sceneType added.
        new ShareDialog(activity, "活动", "满100减10", "file:/ad", "https://s/ac").show();
        share(activity, "朋友圈");
        assertEquals("活动|满100减10|https://s/ac|1", WeChatSdkShadow.lastShare());
        new ShareDialog(activity, "活动", "满100减10", "file:/ad", "https://s/ac").show();
        share(activity, "微信好友");
        assertEquals("活动|满100减10|https://s/ac|0", WeChatSdkShadow.lastShare());

        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new ImageShareDialog(activity, picture).show();
        share(activity, "朋友圈");
        // The picture sheet sends an image object, not a link, and the timeline button sets the
        // timeline scene.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatSdkShadow.SENT.get(WeChatSdkShadow.SENT.size() - 1);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        new ImageShareDialog(activity, picture, true, "保存二维码").show();
        AppHost.run(400);
        // The variant with the flag and the label hides shareWeixinFriendLayout, yet the 微信好友 text
        // can still be tapped and sends a chat share.
        assertEquals(View.GONE, activity.findViewById(AppResources.id.shareWeixinFriendLayout).getVisibility());
        share(activity, "微信好友");
        assertEquals(SendMessageToWX.Req.WXSceneSession,
                ((SendMessageToWX.Req) WeChatSdkShadow.SENT.get(WeChatSdkShadow.SENT.size() - 1)).scene);
    }
}
