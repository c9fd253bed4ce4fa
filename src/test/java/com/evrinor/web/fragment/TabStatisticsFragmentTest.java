package com.evrinor.web.fragment;

import static com.evrinor.web.fragment.InviteTab.ok;
import static com.evrinor.web.fragment.InviteTab.text;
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
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebViewActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabStatisticsFragmentTest {

    static final String PERSON = "{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"Mobile\":\"13800000000\",\"MerchantType\":1,"
            + "\"IsBoss\":1,\"IDStatus\":1,\"InviteCode\":\"A1B2\",\"ShopLevel\":1}";
    static final String BUSINESS = PERSON.replace("\"MerchantType\":1", "\"MerchantType\":2");
    static final String ACTIVITY = ok("[{\"Title\":\"开店有礼\",\"Link\":\"{domain}/ac/1.html\"}]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static String stats(int toUpgrade) {
        return ok("{\"TotalProfit\":\"12.50\",\"ProfitBalance\":\"8.00\",\"TotalChildrenCount\":\"3\",\"DifActiveChildrenCount\":" + toUpgrade + "}");
    }

    private static TextView view(TabStatisticsFragment tab, int id) {
        return (TextView) tab.getView().findViewById(id);
    }

    private String awaitPage() throws Exception {
        Intent next = InviteTab.started();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("tag_url");
    }

    private void awaitRequests(final String path, final int count) throws Exception {
        assertTrue(AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.requests(path).size() >= count;
            }
        }));
        AppHost.run(300);
    }

    @Test
    public void showsProfitInviterInviteCodeAndDots() throws Exception {
        server.answer("{\"/api/Statistics/GetStatistics\":" + stats(2) + ",\"/api/Shop/GetInviter\":" + ok("{\"Name\":\"李四\"}")
                + ",\"/api/AssistInCredential/NewInviteeCount\":" + ok("4") + ",\"/api/Coupon/UsableCouponCount\":" + ok("2") + "}");
        TabStatisticsFragment tab = InviteTab.open(PERSON);

        assertEquals("12.50", text(view(tab, R.id.totalProfitView), "12.50"));
        assertEquals("8.00", view(tab, R.id.profitBalanceView).getText().toString());
        assertEquals("3", view(tab, R.id.totalChildrenCountView).getText().toString());
        assertEquals("推荐人:李四", text(view(tab, R.id.invitePersonView), "推荐人:李四"));
        assertEquals("1001", server.sent("/api/Shop/GetInviter", "shopId"));
        assertEquals("邀请码:A1B2", view(tab, R.id.userInviteCodeView).getText().toString());
        assertEquals("4", text(view(tab, R.id.redDotView), "4"));
        assertEquals(View.VISIBLE, view(tab, R.id.redDotView).getVisibility());
        assertEquals("2", text(view(tab, R.id.redCouponDotView), "2"));
    }

    /** The upgrade line counts the active shops still to invite at every load, and goes with none left. */
    @Test
    public void upgradeLineFollowsEachRefresh() throws Exception {
        server.answer("{\"/api/Statistics/GetStatistics\":" + stats(2) + "}");
        TabStatisticsFragment tab = InviteTab.open(PERSON);
        assertEquals("再邀请2家活跃商户即可升级，去看看", text(view(tab, R.id.msgTextView), "再邀请2家活跃商户即可升级，去看看"));

        server.answer("{\"/api/Statistics/GetStatistics\":" + stats(5) + "}");
        InviteTab.drag(tab.getView().findViewById(R.id.ptr_layout), 100, 700);
        assertEquals("再邀请5家活跃商户即可升级，去看看", text(view(tab, R.id.msgTextView), "再邀请5家活跃商户即可升级，去看看"));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.msg_layout).getVisibility());

        server.answer("{\"/api/Statistics/GetStatistics\":" + stats(0) + "}");
        int loads = server.requests("/api/Statistics/GetStatistics").size();
        InviteTab.drag(tab.getView().findViewById(R.id.ptr_layout), 100, 700);
        awaitRequests("/api/Statistics/GetStatistics", loads + 1);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.msg_layout).getVisibility());
    }

    @Test
    public void bannerTapOpensItsPage() throws Exception {
        server.answer("{\"/api/Activity/GetList\":" + ACTIVITY + "}");
        TabStatisticsFragment tab = InviteTab.open(PERSON);
        final UltraViewPager banner = (UltraViewPager) tab.getView().findViewById(R.id.ultra_viewpager);
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getViewPager().getChildCount() > 0;
            }
        });
        assertEquals("7", server.sent("/api/Activity/GetList", "category"));

        banner.getViewPager().getChildAt(0).performClick();
        String url = awaitPage();
        assertTrue(url, url.startsWith("https://127.0.0.1:") && url.contains("/ac/1.html?token=tk&userId=2001"));
    }

    @Test
    public void businessShowsCardPromotionsAndActivities() throws Exception {
        server.answer("{\"/api/WithdrawCard/GetDefault\":" + ok("{\"BankName\":\"招商银行\",\"AccountNo\":\"6225880123456789\"}")
                + ",\"/api/Promotions/GetPromotions\":" + ok("[{\"Amount\":\"5.00\",\"Title\":\"推广奖励\",\"Date\":\"2024-05-01\"}]")
                + ",\"/api/Activity/GetList\":" + ACTIVITY + "}");
        TabStatisticsFragment tab = InviteTab.open(BUSINESS);

        assertEquals("提现至 招商银行(*789)", text(view(tab, R.id.cardInfoView), "提现至 招商银行(*789)"));
        assertEquals("1001", server.sent("/api/WithdrawCard/GetDefault", "shopId"));
        final ViewGroup promotions = (ViewGroup) tab.getView().findViewById(R.id.promotionListView);
        final ViewGroup activities = (ViewGroup) tab.getView().findViewById(R.id.acListView);
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return promotions.getChildCount() > 0 && activities.getChildCount() > 1;
            }
        });
        assertEquals("推广奖励", ((TextView) promotions.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
        assertEquals("5.00", ((TextView) promotions.getChildAt(0).findViewById(R.id.amountView)).getText().toString());

        activities.getChildAt(1).performClick();
        assertTrue(awaitPage().contains("/ac/1.html?token=tk"));
    }

    /** A pull ends whatever the withdraw card's answer, so the next pull reloads again. */
    @Test
    public void businessPullEndsWhenCardRefused() throws Exception {
        TabStatisticsFragment tab = InviteTab.open(BUSINESS);
        PtrFrameLayout ptr = (PtrFrameLayout) tab.getView().findViewById(R.id.ptr_layout);
        awaitRequests("/api/WithdrawCard/GetDefault", 1);

        InviteTab.drag(ptr, 100, 700);
        awaitRequests("/api/WithdrawCard/GetDefault", 2);
        assertFalse(ptr.c());
        AppHost.run(600);
        InviteTab.drag(ptr, 100, 700);
        awaitRequests("/api/WithdrawCard/GetDefault", 3);
        assertFalse(ptr.c());
    }

    /** The share name shows in brackets after the name; saving an empty one shows the name alone. */
    @Test
    public void shareNameSavedShowsBesideName() throws Exception {
        server.answer("{\"/api/Account/UpdateShareName\":" + ok("null") + "}");
        TabStatisticsFragment tab = InviteTab.open(PERSON.replace("{", "{\"ShareName\":\"老张\","));
        assertEquals("张三(老张)", view(tab, R.id.nameView).getText().toString());

        saveShareName(tab, "老张", "小张");
        assertEquals("小张", server.sent("/api/Account/UpdateShareName", "shareName"));
        assertEquals("张三(小张)", text(view(tab, R.id.nameView), "张三(小张)"));

        saveShareName(tab, "小张", " ");
        assertEquals("", server.sent("/api/Account/UpdateShareName", "shareName"));
        assertEquals("张三", text(view(tab, R.id.nameView), "张三"));
    }

    private void saveShareName(TabStatisticsFragment tab, String shown, String typed) throws Exception {
        tab.getView().findViewById(R.id.editShareNameView).performClick();
        AppHost.run(200);
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("EditShareNameDialogFragment");
        EditText input = (EditText) dialog.getDialog().findViewById(R.id.shareNameInput);
        assertEquals(shown, input.getText().toString());
        input.setText(typed);
        int saves = server.requests("/api/Account/UpdateShareName").size();
        dialog.getDialog().findViewById(R.id.shareNameConfirm).performClick();
        awaitRequests("/api/Account/UpdateShareName", saves + 1);
    }

    @Test
    public void copyPutsInviteCodeOnClipboard() throws Exception {
        TabStatisticsFragment tab = InviteTab.open(PERSON);
        tab.getView().findViewById(R.id.copyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast());
    }
}
