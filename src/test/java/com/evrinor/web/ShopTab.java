/*
 * Builds the first tab's fixtures as answer entries whose JSON uses ' for ", which openMain joins
 * into one object, turns into real JSON with q and hands to the server. openMain then saves a
 * sign-in, opens the main screen and waits for the tab's product list to load. tab and tap reach
 * into that first tab from the opened screen, and picture writes PNG files a test can hand over as
 * picked photos.
 */
package com.evrinor.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ViewFlipper;

import cn.com.app.base.res.R;

import com.evrinor.web.activity.MainTabActivity;

import java.io.*;

/** Shared by the first tab's tests. Answers: JSON written with ' for ". */
public final class ShopTab {

    /**
     * This is an answer entry, not the sign-in; it only becomes a valid object inside the braces
     * that openMain adds.
     */
    public static final String USER = ok("/Account/GetUser", "{'ShopId':1001,'UserId':2001,'ShopName':'小店','MerchantType':1,"
            + "'IDStatus':1,'PayPwdStatus':1,'IsBindBankCard':1}");
    public static final String TOKEN = ok("/qiniu/gettoken", "{'Uptoken':'up','Domain':'http://img.example/'}");

    /**
     * Every ' becomes ", so data passed through here cannot hold an apostrophe of its own.
     */
    public static String q(String json) {
        return json.replace('\'', '"');
    }

    /** An entry of the answers: the path's successful answer with the data. */
    public static String ok(String path, String data) {
        // The wrapper from StubServerRule.ok already uses ", while the key here uses '; that mix
        // is harmless because q later turns all of them into ".
        return "'/api" + path + "':" + StubServerRule.ok(data);
    }

    public static String product(String guid, String status) {
        return "{'ProGuid':'" + guid + "','ProName':'茶" + guid + "','Price':9,'Status':'" + status
                + "','ShopId':'1001','CoverImgs':['http://img/" + guid + "']}";
    }

    /** The start with a saved sign-in: MainTabActivity, its first tab loaded. */
    public static MainTabActivity openMain(final StubServerRule server, String... answers) throws Exception {
        // Empty answers drop out here. For example, joining "", USER, "" gives ",USER,"; the first
        // replace keeps that string, and the second strips the outer commas, leaving USER.
        server.answer(q("{" + String.join(",", answers).replaceAll(",+", ",").replaceAll("^,|,$", "") + "}"));
        AppHost.signIn(q("{'ShopId':1001,'UserId':2001,'ShopName':'小店','MerchantType':1}"));
        MainTabActivity main = AppHost.open(MainTabActivity.class);
        final View tab = tab(main);
        // The loop waits for both conditions: a logged list request and the tab's flipper on child
        // 0. run(300) then lets answers that are still arriving reach the screen.
        AppHost.until(() -> !server.requests("/api/Product/GetList").isEmpty()
                && ((ViewFlipper) tab.findViewById(R.id.viewFlipper)).getDisplayedChild() == 0);
        AppHost.run(300);
        return main;
    }

    public static View tab(MainTabActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    public static <T extends Activity> T tap(StubServerRule server, int id, String... answers) throws Exception {
        tab(openMain(server, answers)).findViewById(id).performClick();
        return AppHost.openNext();
    }

    public static String picture(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static String picture() throws Exception {
        return picture(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }
}
