package com.evrinor.web.activity.business;

import static com.evrinor.web.ScreenKit.find;
import static com.evrinor.web.ScreenKit.list;
import static com.evrinor.web.ScreenKit.row;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;
import com.google.gson.Gson;

import java.util.stream.Stream;

import org.robolectric.shadows.ShadowActivity;

/** The partner-shop and coupon tests' part: the signed-in app up to their screens, their answers, a user's taps there. */
public final class Shops {

    public static final String SHOP = "{\"Id\":31,\"BusinessName\":\"老街面馆\",\"MCCCode\":\"5812\",\"ServiceScore\":\"4.8\",\"Popularity\":70,"
            + "\"BCode\":\"M0031\",\"BusinessCategory\":11,\"UseTime\":\"09:00-21:00\",\"isCanBuy\":1,\"DetailImgList\":[]}";
    public static final String CARDS = ok("[{\"Id\":3,\"BankName\":\"招商银行\",\"BankCode\":\"CMB\",\"CardNo\":\"6225881234565678\",\"CardType\":1,\"AccountName\":\"张三丰\"}]");
    public static final String QUOTA = "{\"PayChannelId\":\"C9\",\"SingleQuota\":5000,\"DayNumber\":3,\"MinAmount\":10,\"AmountTips\":\"单笔10-5000元\",\"ChannelTip\":\"T+0到账\"}";
    private static final String[] DEFAULTS = {"/Shop/GetRechargeStatus", ok("{\"RechargeStatus\":1}"), "/Shop/GetMerchantStatus", ok("1"),
        "/BusinessShop/GetBusinessCategoryList", ok("[{\"Id\":11,\"CategoryName\":\"餐饮\"},{\"Id\":12,\"CategoryName\":\"酒店\"}]"),
        "/BusinessShop/GetRecommendList", ok("[" + SHOP + "]"), "/BusinessShop/GetBusinessImg", ok(SHOP), "/BusinessShop/Verification", ok("null"),
        "/PayBankCard/GetLandingMerchantPayCards", CARDS, "/PayQuota/CheckMerchantQuota", ok(QUOTA), "/Coupon/UsableCoupons", ok("{\"Able\":[]}"),
        "/Order/Create", ok("{\"OrderId\":\"O1\",\"Amount\":300}"), "/PayV2/UnifiedOrder", ok("{\"OrderId\":\"O1\"}")};

    private Shops() {
    }

    /** The main, buy and partner-shop screens' answers, then the given path, body pairs (the last for a path counts). */
    public static String answers(String... pairs) {
        return CardHost.answers(Stream.concat(Stream.of(DEFAULTS), Stream.of(pairs)).toArray(String[]::new));
    }

    /** The screen's next start of the type for a result, passing over other starts. */
    public static ShadowActivity.IntentForResult asked(Activity screen, Class<? extends Activity> type) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        AppHost.until(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent() != null && next[0].intent.getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /** Signs in, opens the main screen and taps its buy button: the buy screen. */
    public static Activity openBuyProducts() throws Exception {
        AppHost.signIn(CardHost.USER);
        AppHost.open(MainTabActivity.class).findViewById(R.id.bottomView).performClick();
        return AppHost.openNext();
    }

    /** The partner shops as the buy screen opens them. */
    public static BusinessShopActivity openShops() throws Exception {
        BusinessShopActivity.launch(openBuyProducts());
        return AppHost.openNext();
    }

    /** The first recommended shop tapped: its page. */
    public static BusinessShopDetailActivity openDetail() throws Exception {
        row(list(openShops()), 0).performClick();
        return AppHost.openNext();
    }

    /** 买单 on the shop page. */
    public static BuyBusinessShopActivity openBuyShop() throws Exception {
        openDetail().findViewById(R.id.buyBtn).performClick();
        return AppHost.openNext();
    }

    /** The area picker's answer. */
    public static Intent area(String province, String city) {
        Gson gson = new Gson();
        return new Intent().putExtra(Intent.EXTRA_CC, gson.fromJson("{\"ShortName\":\"" + province + "\"}", ServerCityAreas.class))
                .putExtra(Intent.EXTRA_TEMPLATE, gson.fromJson("{\"ShortName\":\"" + city + "\"}", ServerCityAreas.class));
    }

    /** Taps the card row, picks the first card, waits for its quota to show. */
    public static void chooseCard(BuyBusinessShopActivity buy) throws Exception {
        buy.findViewById(R.id.select_channel_layout).performClick();
        pick(buy, R.id.cardListView, 0);
        AppHost.until(() -> text(buy, R.id.tv_select_channel_info).startsWith("招商银行"));
    }

    /** Taps row `position` of a list of the card-and-channel menu on the screen, once it has it. */
    public static void pick(FragmentActivity screen, int listId, int position) throws Exception {
        ListView[] list = new ListView[1];
        AppHost.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                list[0] = f instanceof SelectMenuFrgmentDialog && f.getView() != null ? f.getView().findViewById(listId) : list[0];
            }
            return list[0] != null && list[0].getAdapter().getCount() > position;
        });
        View row = list[0].getAdapter().getView(position, null, list[0]);
        if (!row.performClick()) {
            list[0].performItemClick(row, position, position);
        }
    }

    /** Taps the cell with the name in a category grid (a GridView a page) under the view, once it shows. */
    public static void tapCell(View root, String name) throws Exception {
        AppHost.until(() -> cell(root, name));
    }

    private static boolean cell(View view, String name) {
        for (int i = 0; view instanceof GridView && i < ((GridView) view).getAdapter().getCount(); i++) {
            View cell = ((GridView) view).getAdapter().getView(i, null, (GridView) view);
            if (name.equals(find(cell, TextView.class).getText().toString())) {
                return ((GridView) view).performItemClick(cell, i, i);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (cell(((ViewGroup) view).getChildAt(i), name)) {
                return true;
            }
        }
        return false;
    }
}
