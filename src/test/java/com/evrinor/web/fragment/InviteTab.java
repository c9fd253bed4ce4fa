package com.evrinor.web.fragment;

import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.activity.MainTabActivity;

/** The program's start for the invite tab (the main screen with a saved sign-in, then its second tab), and what its tests share. */
public final class InviteTab {

    private InviteTab() {
    }

    public static final String SHARE = ok("{\"Platform\":[\"WXAppMessage\"],\"Title\":\"%E4%B8%80%E8%B5%B7%E6%9D%A5%E5%BC%80%E5%BA%97\","
            + "\"Content\":\"%E6%89%AB%E7%A0%81\",\"ShareUrl\":\"https://127.0.0.1/s?c=A1B2\"}");
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"MerchantType\":1,\"IDStatus\":1,\"InviteCode\":\"A1B2\"}";

    /** Signs in with the user's details, opens the main screen and taps its second tab (邀请). */
    public static TabStatisticsFragment open(String userDetailJson) throws Exception {
        AppHost.signIn(userDetailJson);
        MainTabActivity main = AppHost.open(MainTabActivity.class);
        ScreenKit.tab(main, R.id.tl_2, 1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabStatisticsFragment) {
                return (TabStatisticsFragment) f;
            }
        }
        return null;
    }

    /** Waits (at most ten seconds) until the TextView with the id in the view or screen shows the text, or fails. */
    public static void expect(View root, int id, String text) throws Exception {
        AppHost.until(() -> text.equals(text(root, id)));
        assertEquals(text, text(root, id));
    }

    public static void expect(android.app.Activity screen, int id, String text) throws Exception {
        expect(screen.getWindow().getDecorView(), id, text);
    }

    /** 邀请商户 on the tab opens the invite sheet (once the share info is in); taps an entry; the screen it starts. */
    public static Intent tapSheetEntry(TabStatisticsFragment tab, int entry) throws Exception {
        AppHost.until(() -> {
            tab.getView().findViewById(R.id.shareView).performClick();
            return tab.getActivity().findViewById(R.id.qrcodeLayout) != null;
        });
        tab.getActivity().findViewById(entry).performClick();
        return AppHost.started();
    }
}
