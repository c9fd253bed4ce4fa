/*
 * Tests of the invite tab (TabStatisticsFragment), each opened through InviteTab.open after the
 * test sets the server's answers, so the first loads already get them. PERSON and BUSINESS differ
 * only in MerchantType (1 against 2), and the two types load different parts: figures, inviter and
 * badge counts for the first, and withdraw card, promotions, activities and banner for the second.
 * Texts are waited for with InviteTab.expect, because every load answers asynchronously. A pull to
 * refresh is made with drag on ptr_layout and followed by counting requests on the stub server.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.ScreenKit.drag;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrinor.dh.dialog.TakeMoneyInputDialogTest;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WebViewActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabStatisticsFragmentTest {

    /**
     * String.replace swaps every brace, so this adds one field only because USER is a single
     * object with no nested braces.
     */
    static final String PERSON = InviteTab.USER.replace("{", "{\"ShopLevel\":1,");
    static final String BUSINESS = PERSON.replace("\"MerchantType\":1", "\"MerchantType\":2");
    static final String STATS = "/api/Statistics/GetStatistics";
    /**
     * The {domain} placeholder in the link is replaced by the stub server's base address, as the
     * banner check at the end of the business test shows.
     */
    static final String ACTIVITY = ok("[{\"Title\":\"开店有礼\",\"Link\":\"{domain}/ac/1.html\"}]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * toUpgrade is how many more active shops are still needed; with 0, the upgrade line is
     * hidden.
     */
    private static String stats(int toUpgrade) {
        return ok("{\"TotalProfit\":\"12.50\",\"ProfitBalance\":\"8.00\",\"TotalChildrenCount\":\"3\",\"DifActiveChildrenCount\":" + toUpgrade + "}");
    }

    /**
     * Fails unless the last started screen is WebViewActivity, and returns the address it was
     * given under tag_url.
     */
    private static String page() throws Exception {
        Intent next = AppHost.started();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("tag_url");
    }

    @Test
    public void showsFiguresInviterDotsAndCopiesInviteCode() throws Exception {
        // Answers for the figures, the inviter, the new-invitee count and the usable-coupon count,
        // which feed the two badges.
        server.answer("{\"" + STATS + "\":" + stats(2) + ",\"/api/Shop/GetInviter\":" + ok("{\"Name\":\"李四\"}")
                + ",\"/api/AssistInCredential/NewInviteeCount\":" + ok("4") + ",\"/api/Coupon/UsableCouponCount\":" + ok("2") + "}");
        TabStatisticsFragment tab = InviteTab.open(PERSON);
        View v = tab.getView();

        expect(v, R.id.totalProfitView, "12.50");
        expect(v, R.id.profitBalanceView, "8.00");
        expect(v, R.id.totalChildrenCountView, "3");
        expect(v, R.id.invitePersonView, "推荐人:李四");
        assertEquals("1001", server.sent("/api/Shop/GetInviter", "shopId"));
        // The invite code comes from USER's InviteCode, A1B2.
        expect(v, R.id.userInviteCodeView, "邀请码:A1B2");
        expect(v, R.id.redDotView, "4");
        expect(v, R.id.redCouponDotView, "2");

        // Copying puts the bare code on the clipboard, without the label, and confirms it with a
        // toast.
        v.findViewById(R.id.copyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast());
    }

    /** The upgrade line counts the active shops still to invite at every load, and goes with none left. */
    @Test
    public void upgradeLineFollowsEachRefresh() throws Exception {
        server.answer("{\"" + STATS + "\":" + stats(2) + "}");
        TabStatisticsFragment tab = InviteTab.open(PERSON);
        View v = tab.getView();
        String line = "再邀请%d家活跃商户即可升级，去看看";
        expect(v, R.id.msgTextView, String.format(line, 2));

        server.answer("{\"" + STATS + "\":" + stats(5) + "}");
        // Dragging from 100 down to 700 pulls the list far enough to start a refresh.
        drag(v.findViewById(R.id.ptr_layout), 100, 700);
        expect(v, R.id.msgTextView, String.format(line, 5));
        assertEquals(View.VISIBLE, v.findViewById(R.id.msg_layout).getVisibility());

        server.answer("{\"" + STATS + "\":" + stats(0) + "}");
        // The line disappears instead of changing its text, so the test counts requests and waits
        // for one more before it checks that the line is GONE.
        int loads = server.requests(STATS).size();
        drag(v.findViewById(R.id.ptr_layout), 100, 700);
        server.await(STATS, loads + 1);
        assertEquals(View.GONE, v.findViewById(R.id.msg_layout).getVisibility());
    }

    @Test
    public void businessShowsCardPromotionsActivitiesAndBanner() throws Exception {
        // The second activity links to another host, so its address must come back unchanged.
        server.answer("{\"/api/WithdrawCard/GetDefault\":" + ok("{\"BankName\":\"招商银行\",\"AccountNo\":\"6225880123456789\"}")
                + ",\"/api/Promotions/GetPromotions\":" + ok("[{\"Amount\":\"5.00\",\"Title\":\"推广奖励\",\"Date\":\"2024-05-01\"}]")
                + ",\"/api/Activity/GetList\":" + ACTIVITY.replace("}]", "},{\"Title\":\"合作活动\",\"Link\":\"https://other.example/ac.html\"}]") + "}");
        TabStatisticsFragment tab = InviteTab.open(BUSINESS);
        View v = tab.getView();

        // Only the last three digits of the AccountNo are shown: it ends in 789, so the row shows
        // (*789).
        expect(v, R.id.cardInfoView, "提现至 招商银行(*789)");
        assertEquals("1001", server.sent("/api/WithdrawCard/GetDefault", "shopId"));
        ViewGroup promotions = (ViewGroup) v.findViewById(R.id.promotionListView);
        ViewGroup activities = (ViewGroup) v.findViewById(R.id.acListView);
        // The taps use children 1 and 2 of the activity list, so the wait needs more than two
        // children.
        AppHost.until(() -> promotions.getChildCount() > 0 && activities.getChildCount() > 2);
        expect(promotions.getChildAt(0), R.id.titleView, "推广奖励");
        expect(promotions.getChildAt(0), R.id.amountView, "5.00");

        activities.getChildAt(1).performClick();
        // An activity on the server's own domain gets the sign-in token and the user id (2001,
        // from USER) appended as query parameters.
        assertTrue(page().endsWith("/ac/1.html?token=tk&userId=2001"));
        // Another site's link gets no sign-in.
        activities.getChildAt(2).performClick();
        assertEquals("https://other.example/ac.html", page());

        UltraViewPager banner = (UltraViewPager) v.findViewById(R.id.ultra_viewpager);
        // Banner pages are added asynchronously, so the test waits for the first one before
        // tapping it.
        AppHost.until(() -> banner.getViewPager().getChildCount() > 0);
        banner.getViewPager().getChildAt(0).performClick();
        String url = page();
        assertTrue(url, url.startsWith("https://127.0.0.1:") && url.endsWith("/ac/1.html?token=tk&userId=2001"));
    }

    /** The 提现至 card row opens the withdrawal to the card on the first channel that can be withdrawn, the channels below it. */
    @Test
    public void cardRowOpensTheChannelWithdrawal() throws Exception {
        // A balance channel comes first, then TakeMoneyInputDialogTest's UNION channel.
        String balance = "{\"ChannelId\":\"B1\",\"ChannelLabel\":\"BALANCE\",\"CashTitle\":\"余额\",\"CashType\":0}";
        server.answer(TakeMoneyInputDialogTest.answers(balance + "," + TakeMoneyInputDialogTest.UNION,
                "/WithdrawCard/GetDefault", ok("{\"BankName\":\"招商银行\",\"AccountNo\":\"6225880123456789\"}")));
        // IsBoss 1 is added to the business user.
        View v = InviteTab.open(BUSINESS.replace("{", "{\"IsBoss\":1,")).getView();
        expect(v, R.id.cardInfoView, "提现至 招商银行(*789)");
        v.findViewById(R.id.cardInfoView).performClick();

        TakeMoneyActivity take = AppHost.openNext();
        expect(take, R.id.balanceView, "银联可提现余额 123.45 元");
        // Tapping channel index 1, the second channel, opens the input dialog, whose title asks
        // for a trade password to be set.
        TakeMoneyInputDialogTest.tapChannel(take, 1);
        expect(TakeMoneyInputDialogTest.dialog(take), R.id.mTitleView, "设置交易密码");
    }

    /** A pull ends whatever the withdraw card's answer, so the next pull reloads again. */
    @Test
    public void businessPullEndsWhenCardRefused() throws Exception {
        // No answers are set, so the withdraw card request never returns a card.
        TabStatisticsFragment tab = InviteTab.open(BUSINESS);
        View v = tab.getView();
        PtrFrameLayout ptr = (PtrFrameLayout) v.findViewById(R.id.ptr_layout);
        // Waits for the load made on opening, so that the pull below is counted as the second
        // load.
        server.await("/api/WithdrawCard/GetDefault", 1);

        drag(ptr, 100, 700);
        server.await("/api/WithdrawCard/GetDefault", 2);
        assertFalse(ptr.c());
        // Lets the refresh finish before the next pull; if the first pull had not ended, this drag
        // would start no third load.
        AppHost.run(600);
        drag(ptr, 100, 700);
        server.await("/api/WithdrawCard/GetDefault", 3);
    }

    /** The share name shows in brackets after the name; saving an empty one shows the name alone. */
    @Test
    public void shareNameSavedShowsBesideName() throws Exception {
        server.answer("{\"/api/Account/UpdateShareName\":" + ok("null") + "}");
        // The signed-in user starts with a share name.
        TabStatisticsFragment tab = InviteTab.open(PERSON.replace("{", "{\"ShareName\":\"老张\","));
        View v = tab.getView();
        expect(v, R.id.nameView, "张三(老张)");

        saveShareName(tab, "老张", "小张");
        assertEquals("小张", server.sent("/api/Account/UpdateShareName", "shareName"));
        expect(v, R.id.nameView, "张三(小张)");

        // A typed single space is sent as an empty share name, and the name is then shown without
        // brackets.
        saveShareName(tab, "小张", " ");
        assertEquals("", server.sent("/api/Account/UpdateShareName", "shareName"));
        expect(v, R.id.nameView, "张三");
    }

    /**
     * Opens the edit dialog, checks the name it is filled with, types the new one, confirms, and
     * waits for one more save request than before the tap.
     */
    private void saveShareName(TabStatisticsFragment tab, String shown, String typed) throws Exception {
        View v = tab.getView();
        v.findViewById(R.id.editShareNameView).performClick();
        // Gives the dialog fragment time to be added before it is looked up by its tag.
        AppHost.run(200);
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("EditShareNameDialogFragment");
        EditText input = (EditText) dialog.getDialog().findViewById(R.id.shareNameInput);
        assertEquals(shown, input.getText().toString());
        input.setText(typed);
        int saves = server.requests("/api/Account/UpdateShareName").size();
        dialog.getDialog().findViewById(R.id.shareNameConfirm).performClick();
        server.await("/api/Account/UpdateShareName", saves + 1);
    }
}
