package com.evrinor.web.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;

import org.robolectric.RuntimeEnvironment;

/** The program's start for the invite tab (the main screen with a saved sign-in, then its second tab), and what its tests share. */
public final class InviteTab {

    private InviteTab() {
    }

    public static final String SHARE = ok("{\"Platform\":[\"WXAppMessage\"],\"Title\":\"%E4%B8%80%E8%B5%B7%E6%9D%A5%E5%BC%80%E5%BA%97\","
            + "\"Content\":\"%E6%89%AB%E7%A0%81\",\"ShareUrl\":\"https://127.0.0.1/s?c=A1B2\"}");
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"MerchantType\":1,\"IDStatus\":1,\"InviteCode\":\"A1B2\"}";

    /** A server answer with status "1" and the given data (JSON). */
    public static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    /** Signs in with the user's details, opens the main screen and taps its second tab (邀请). */
    public static TabStatisticsFragment open(String userDetailJson) throws Exception {
        AppHost.signIn(userDetailJson);
        MainTabActivity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0)).getChildAt(1).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabStatisticsFragment) {
                return (TabStatisticsFragment) f;
            }
        }
        return null;
    }

    /** Waits for the next screen the app starts (at most ten seconds); its intent, or null. */
    public static Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = AppHost.nextStarted()) != null);
        return next[0];
    }

    /** Waits until the stand-in has had the given number of requests to the path, and for their answers. */
    public static void await(StubServerRule server, String path, int count) throws Exception {
        assertTrue(AppHost.until(() -> server.requests(path).size() >= count));
        AppHost.run(300);
    }

    /** A field of the given request (0 first) to the path. */
    public static String field(StubServerRule server, String path, int request, String key) throws Exception {
        return StubServerRule.field(server.requests(path).get(request), key);
    }

    /** The text of the TextView with the id in the view. */
    public static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits (at most ten seconds) until the TextView with the id in the view or screen shows the text, or fails. */
    public static void expect(View root, int id, String text) throws Exception {
        AppHost.until(() -> text.equals(shown(root, id)));
        assertEquals(text, shown(root, id));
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
        return started();
    }

    /** Drags a finger down (toY > fromY) or up across the view, as a pull to refresh or to load more. */
    public static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
