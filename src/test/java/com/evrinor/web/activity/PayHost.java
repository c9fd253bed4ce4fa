package com.evrinor.web.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import cn.com.core.app.res.AppResources;

/**
 * The pay tests' part: the stand-in's answers for a shop that may buy (one credit card, a plain
 * channel), BuyProducts opened from the first tab, the pay menu's card and channel picked, the
 * message dialog read and tapped, a result handed back.
 */
public final class PayHost {

    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"ShopName\":\"小店\",\"MerchantType\":2,"
            + "\"IDStatus\":1,\"PayPwdStatus\":1,\"Mobile\":\"13812345678\"}";
    public static final String CARD = "{\"Id\":31,\"BankName\":\"招商银行\",\"BankCode\":\"CMB\",\"CardNo\":\"6225880011112222\","
            + "\"CardType\":2,\"AccountName\":\"张三\",\"IDNumber\":\"11010519491231002X\",\"CVVStatus\":1,\"Mobile\":\"13812345678\"}";

    public final Map<String, String> answers = new LinkedHashMap<>();
    private final StubServerRule server;

    public PayHost(StubServerRule server) {
        this.server = server;
        answers.put("/api/Account/GetUser", ok(USER));
        answers.put("/api/Shop/GetShop", ok("{\"CredentialsStatus\":1}"));
        answers.put("/api/Shop/GetRechargeStatus", ok("{\"RechargeStatus\":0}"));
        answers.put("/api/paybankcard/GetPayCards", ok("[" + CARD + "]"));
        channel("{\"PayChannelId\":\"101\",\"ChannelName\":\"快捷支付\",\"IsEnable\":1,\"CommissionRate\":\"0.6\"}");
        quota("{\"Daily\":{\"Max\":5,\"Remainder\":4}}");
        answers.put("/api/Order/CheckAmount", ok("0"));
        answers.put("/api/Coupon/UsableCoupons", ok("{\"Able\":[],\"Disable\":[]}"));
        answers.put("/api/Order/Create", ok("{\"OrderId\":\"O1\",\"Amount\":123.45}"));
        answers.put("/api/PayV2/UnifiedOrder", ok("{\"OrderId\":\"O1\",\"PayNo\":\"P1\",\"Amount\":123.45}"));
        answers.put("/api/order/GetRechargeOrderInfo", ok("{\"OrderId\":\"O1\",\"OrderStatus\":1,\"ArriveAmount\":122.7}"));
    }

    public static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    public static String fail(String status, String msg) {
        return "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\",\"data\":null}";
    }

    public static <T> T model(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /** The channels the card offers. */
    public void channel(String channels) {
        answers.put("/api/PayChannel/GetEnabledRechargeChannelsByCard4GuanShop", ok("[" + channels + "]"));
    }

    /** The quota: 1 to 50000 a payment, 3000 left today (in cents), and the count limits. */
    public void quota(String topUp) {
        answers.put("/api/PayQuota/CheckPayQuotaV2", ok("{\"IsSupported\":1,\"AmountLimits\":{\"SingleMin\":100,"
                + "\"SingleMax\":5000000,\"DayMax\":10000000,\"DayLimits\":300000},\"NumberLimits\":{\"TopUp\":" + topUp + "}}"));
    }

    public void answer() throws Exception {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : answers.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
        }
        server.answer(json.append('}').toString());
    }

    /** Signs in, opens the main screen and taps the first tab's 我要进货; returns the screen it opens. */
    public FragmentActivity openBuyProducts() throws Exception {
        answer();
        AppHost.signIn(USER);
        Activity main = AppHost.open(new Intent(WebApplication.getInstance(), MainTabActivity.class));
        main.findViewById(cn.com.app.base.res.R.id.bottomView).performClick();
        return AppHost.openNext();
    }

    /** Taps the card of the pay menu open on the screen; returns the channel list once filled. */
    public static ListView pickCard(FragmentActivity screen) throws Exception {
        AppHost.until(() -> screen.getSupportFragmentManager().findFragmentByTag("") != null);
        AppHost.run(60);
        android.view.View menu = screen.getSupportFragmentManager().findFragmentByTag("").getView();
        ListView cards = (ListView) menu.findViewById(cn.com.app.base.res.AppResources.id.cardListView);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        ListView channels = (ListView) menu.findViewById(cn.com.app.base.res.AppResources.id.channelListView);
        AppHost.until(() -> channels.getChildCount() > 0);
        return channels;
    }

    /** Opens BuyProducts' pay menu and picks the card and its first channel. */
    public static void pickChannel(FragmentActivity buy) throws Exception {
        buy.findViewById(cn.com.app.core.res.AppResources.id.select_channel_layout).performClick();
        pickCard(buy).getChildAt(0).performClick();
        AppHost.run(200);
    }

    /** Types the amount on BuyProducts and taps 提交. */
    public static void commit(Activity buy, String amount) {
        ((TextView) buy.findViewById(cn.com.app.core.res.AppResources.id.et_amount)).setText(amount);
        buy.findViewById(cn.com.app.core.res.AppResources.id.btn_commit).performClick();
        AppHost.run(100);
    }

    /** The message dialog shown last, or null. */
    public static Dialog message() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof com.evrinor.dh.dialog.MessageDialog) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static String dialogText() {
        return message() == null ? null : ((TextView) message().findViewById(AppResources.id.dialog_content)).getText().toString();
    }

    /** Taps ok or cancel on the message dialog shown last. */
    public static void pressDialog(boolean ok) {
        message().findViewById(ok ? AppResources.id.dialog_button_ok : AppResources.id.dialog_button_cancel).performClick();
    }

    /** Opens the next screen the app starts, passing over the system's permission requests. */
    public static <T extends Activity> T openScreen() throws Exception {
        Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = AppHost.nextStarted()) != null && next[0].getComponent() != null);
        return AppHost.open(next[0]);
    }

    /** Hands the finished screen's result to the screen that started it. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
