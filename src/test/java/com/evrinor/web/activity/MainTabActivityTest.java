/*
 * Tests the main tab screen. The first test covers the red dots from GetRedDotCount, the scan
 * key's round trip through CaptureActivity to a GetQrcodeInfo request, the tab switch that
 * merchant type 0 blocks, the corner clearing when a tab opens, and the SafeToOpenShopEvent that
 * goes back to the first tab. The second test shows that a busy status leaves the user signed in,
 * while an expired session met by the screen's own request clears the token and starts mobile
 * sign-in exactly once, with a clear-task flag. signInScreens drains the started intents, so each
 * call sees only those started since the last one.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.host;
import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.fragment.TabIndexFragment;
import com.evrinor.web.fragment.TabStatisticsFragment;
import com.evrinor.web.fragment.TabUserManagerListFragment;
import com.evrinor.web.model.event.SafeToOpenShopEvent;
import com.evrinor.web.service.RedDotService;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * Merchant type is filled in per test: 0 blocks the invite tab, 2 allows it.
     */
    private static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":%d}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private MainTabActivity open() throws Exception {
        MainTabActivity.start(host());
        return AppHost.openNext();
    }

    /** The sign-in screens the app started since the last call. */
    private static List<Intent> signInScreens() {
        // Drains AppHost.nextStarted until it returns null and keeps only the mobile sign-in
        // intents; other started screens are used up too.
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = AppHost.nextStarted()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(LoginByMobileActivity.class.getName())) {
                started.add(next);
            }
        }
        return started;
    }

    /** The scan key of the first tab, and the code read coming back for request 1. */
    private static void scan(MainTabActivity main, String code) {
        ViewPager pager = main.findViewById(R.id.vp_2);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.topscanView).performClick();
        // The scan key must start CaptureActivity for a result; its answer is fed back as a QR
        // code read with RESULT_OK.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codetype", "QR_CODE").putExtra("capture", code));
    }

    @Test
    public void tabsSwitchRedDotsShowAndAScannedCodeIsLookedUp() throws Exception {
        // With these counts, tabs 0 and 2 show their dots and tab 1 stays hidden.
        server.answer("{\"/api/Account/GetRedDotCount\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"MenuHome\":1,\"MenuDevidend\":2}},"
                + "\"/api/QRCode/GetQrcodeInfo\": {\"status\":\"1\",\"msg\":\"已识别\",\"data\":{\"Type\":1}}}");
        AppHost.signIn(String.format(USER, 0));
        MainTabActivity main = open();
        final CommonTabLayout tabs = main.findViewById(R.id.tl_2);
        ViewPager pager = main.findViewById(R.id.vp_2);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // The counts arrive in the background, so the dot on tab 2 is waited for before the others
        // are checked.
        AppHost.until(() -> tabs.getMsgView(2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tabs.getMsgView(0).getVisibility());
        assertEquals(View.GONE, tabs.getMsgView(1).getVisibility());
        assertTrue(pages.getItem(0) instanceof TabIndexFragment);
        assertTrue(pages.getItem(0).getUserVisibleHint());

        scan(main, "https://127.0.0.1/s/1001");
        AppHost.until(() -> !server.requests("/api/QRCode/GetQrcodeInfo").isEmpty());
        assertEquals("https://127.0.0.1/s/1001", server.sent("/api/QRCode/GetQrcodeInfo", "url"));

        // Merchant type 0 may not open the invite tab; the others switch.
        tab(main, R.id.tl_2, 1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("请先开通微小店", message());
        tab(main, R.id.tl_2, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pages.getItem(2) instanceof TabUserManagerListFragment);
        assertTrue(pages.getItem(2).getUserVisibleHint());
        // Opening tab 2 tells the server to clear its corner, sending menuIndexs as [2].
        AppHost.until(() -> !server.requests("/api/MenuCorner/RemoveAppMenuCorner").isEmpty());
        assertEquals("[2]", server.sent("/api/MenuCorner/RemoveAppMenuCorner", "menuIndexs"));
        // Signing in again as type 2 changes the user details the tab gate reads, without
        // reopening the screen, so tab 1 now switches.
        AppHost.signIn(String.format(USER, 2));
        tab(main, R.id.tl_2, 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.getItem(1) instanceof TabStatisticsFragment);
        assertTrue(pages.getItem(1).getUserVisibleHint());

        // A policy asked for before the shop is open sends the user back to the shop's open card.
        EventBus.getDefault().post(new SafeToOpenShopEvent());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void expiredSessionBroadcastSignsOutOnceAndOtherApiErrorsDoNot() throws Exception {
        // Status 000500 is an ordinary error: after 300 ms no sign-in screen has started and the
        // token is still saved.
        server.answer("{\"/api/Account/GetRedDotCount\": {\"status\":\"000500\",\"msg\":\"服务繁忙\",\"data\":null}}");
        AppHost.signIn(String.format(USER, 2));
        MainTabActivity main = open();
        AppHost.until(() -> !server.requests("/api/Account/GetRedDotCount").isEmpty());
        AppHost.run(300);
        assertEquals(0, signInScreens().size());
        assertNotNull(UserPrefs.getToken(WebApplication.getInstance()));

        // A request of the main screen's own (the scanned code) meets an expired session.
        String expired = "{\"status\":\"001002\",\"msg\":\"登录已过期\",\"data\":null}";
        // Both paths answer 001002, the status this test treats as an expired session.
        server.answer("{\"/api/QRCode/GetQrcodeInfo\": " + expired + ", \"/api/Account/GetRedDotCount\": " + expired + "}");
        scan(main, "https://127.0.0.1/s/1001");
        AppHost.until(() -> UserPrefs.getToken(WebApplication.getInstance()) == null);
        AppHost.run(300);
        List<Intent> signIn = signInScreens();
        // Exactly one sign-in screen starts; it carries the server's message as tag_msg and clears
        // the task below it.
        assertEquals(1, signIn.size());
        assertEquals("登录已过期", signIn.get(0).getStringExtra("tag_msg"));
        assertTrue((signIn.get(0).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserPrefs.getToken(WebApplication.getInstance()));

        // A red-dot refresh that meets the same expired answer after sign-out starts no second
        // sign-in screen.
        RedDotService.getInstance().refresh();
        AppHost.until(() -> server.requests("/api/Account/GetRedDotCount").size() > 1);
        AppHost.run(300);
        assertEquals(0, signInScreens().size());
    }
}
