/*
 * Tests the apply screen that an empty insurance list opens. It covers a successful Add with the
 * signed-in USER, a refused Add, and a user record with only ShopId and UserId. Each open sets the
 * list and Add answers, then signs in before loading.
 */
package com.evrinor.web.activity.safe;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.press;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.USER;
import static org.junit.Assert.*;

import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakeSafeInfoActivityTest {

    private static final String ADD = "/api/SafeInsurance/Add";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The list answer is always an empty list, which leads loadSafeInfo to this screen; add is the
     * answer for the Add request.
     */
    private TakeSafeInfoActivity open(String user, String add) throws Exception {
        server.answer("{\"" + SafeInfoActivityTest.LIST + "\": " + ok("[]") + ", \"" + ADD + "\": " + add + "}");
        AppHost.signIn(user);
        return SafeInfoActivityTest.loadSafeInfo();
    }

    /** A shop without a policy applies for one and waits for it. */
    @Test
    public void applyRequestsPolicyAndShowsWaiting() throws Exception {
        TakeSafeInfoActivity take = open(USER, ok("null"));
        assertEquals("张三", text(take, R.id.realNameView));
        // A null data answer counts as success: the waiting screen opens and the apply screen
        // finishes.
        take.findViewById(R.id.saveBtn).performClick();
        assertTrue(AppHost.<SafeTakeWatingActivity>openNext() != null);
        assertTrue(take.isFinishing());
    }

    /** A refused application can be retried; without a shop the phone offers to open one. */
    @Test
    public void refusedApplyCanBeRetriedAndNoShopAsksToOpenOne() throws Exception {
        TakeSafeInfoActivity take = open(USER, "{\"status\":\"0\",\"msg\":\"资料不全\"}");
        View apply = take.findViewById(R.id.saveBtn);
        apply.performClick();
        assertTrue(AppHost.until(() -> "资料不全".equals(message())));
        // After a refusal the button is enabled again and the screen stays, so the user can retry.
        assertTrue(apply.isEnabled());
        assertFalse(take.isFinishing());

        TakeSafeInfoActivity noShop = open("{\"ShopId\":1001,\"UserId\":2001}", ok("null"));
        noShop.findViewById(R.id.saveBtn).performClick();
        assertEquals("是否前往发现开通微小店", message());
        // Answering yes to the dialog closes the screen. The one Add request counted is the
        // refused one above, because the same server rule records the whole test, so this user
        // sent none.
        press(true);
        assertTrue(noShop.isFinishing());
        assertEquals(1, server.requests(ADD).size());
    }
}
