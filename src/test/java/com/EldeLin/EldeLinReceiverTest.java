/*
 * Drives the app's push handling by sending the push service's receive broadcast, with a kind,
 * title and content, to the app's own package after queueing the stub server answers that the push
 * is expected to trigger. The one test signs in, opens the main tab screen and sends three pushes
 * in order. A credentials push must reload the user and show the credentials-rejected toast. A
 * user-changed push must put the new name on the statistics tab. An app-menu push must show the
 * home tab's dot. Each step waits with AppHost.until, not a fixed delay, because every reload runs
 * through a server request.
 */
package com.EldeLin;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.com.app.common.res.AppResources;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.fragment.TabStatisticsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pushed messages, as the push service broadcasts them to the manifest's receiver, over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EldeLinReceiverTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String title, String content, String answers) throws Exception {
        // The answers are queued before the broadcast so the request the push sets off finds them
        // already in place.
        server.answer(answers);
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_KIND, "message").putExtra(MessageReceiver.EXTRA_TITLE, title)
                .putExtra(MessageReceiver.EXTRA_CONTENT, content));
    }

    private static String user(String name) {
        // Each reload answers with its own name so the waits below can tell a new load from the
        // signed-in details.
        return "{\"/api/Account/GetUser\":" + ok("{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"" + name + "\"}") + "}";
    }

    private static String name() {
        return WebApplication.getInstance().getUserDetailInfo().getName();
    }

    @Test
    public void pushesReloadTheUserAndTheTabDotsForTheScreensShowingThem() throws Exception {
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"MerchantType\":2}");
        MainTabActivity main = AppHost.open(MainTabActivity.class);
        AppHost.run(300);
        // A credentials push with content -1 is expected both to reload the user and to show the
        // rejected toast.
        push("credentials", "-1", user("张三丰"));
        AppHost.until(() -> "张三丰".equals(name()));
        assertEquals(app.getString(AppResources.string.push_credentials_rejected), ShadowToast.getTextOfLatestToast());

        push("User", "changed", user("李四"));
        AppHost.until(() -> "李四".equals(name()));
        // Every statistics tab fragment present is checked; if none is attached, the loop asserts
        // nothing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabStatisticsFragment) {
                assertEquals("李四", text(f.getView(), AppResources.id.nameView));
            }
        }

        // The tab layout's first child holds the tabs, and child 1 of each tab is taken as its
        // dot, so the home dot is tab 0, child 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(AppResources.id.tl_2)).getChildAt(0);
        View homeDot = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        // The dot starts hidden, so its later visibility can only come from the app-menu push.
        assertEquals(View.GONE, homeDot.getVisibility());
        push("appmenu", "", "{\"/api/Account/GetRedDotCount\":" + ok("{\"MenuHome\":1}") + "}");
        // until returns the condition's last value after at most 500 steps of 20 ms, so a dot that
        // never shows fails here rather than hanging.
        assertTrue(AppHost.until(() -> homeDot.getVisibility() == View.VISIBLE));
    }
}
