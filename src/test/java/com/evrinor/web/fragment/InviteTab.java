package com.evrinor.web.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** The program's start for the invite tab: the main screen with a saved sign-in, then a tap on the second tab. */
public final class InviteTab {

    private InviteTab() {
    }

    /** A server answer with status "1" and the given data (JSON). */
    public static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    /** Signs in with the user's details, opens the main screen and taps its second tab (邀请). */
    public static TabStatisticsFragment open(String userDetailJson) throws Exception {
        AppHost.signIn(userDetailJson);
        MainTabActivity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        TabStatisticsFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabStatisticsFragment) {
                tab = (TabStatisticsFragment) f;
            }
        }
        return tab;
    }

    /** Waits for the next screen the app starts (at most ten seconds); its intent, or null. */
    public static Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = AppHost.nextStarted();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Whether the latest dialog is showing with the text in one of its views (the app's messages on a screen). */
    public static boolean dialogShows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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

    /** Waits until the view shows the text; the text it shows then. */
    public static String text(final View view, final String expected) throws Exception {
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(((android.widget.TextView) view).getText().toString());
            }
        });
        return ((android.widget.TextView) view).getText().toString();
    }
}
