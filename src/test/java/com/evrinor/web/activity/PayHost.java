/*
 * Holds the stubbed server answers and the screen steps that the pay tests share. The constructor
 * fills an ordered map from API path to answer body for a signed-in shop with one card and one
 * channel. Tests edit that map, or call channel and quota to swap parts of it, and answer() then
 * pushes the whole map with every ' turned into ". openBuyProducts pushes the answers, signs in
 * and opens the buy screen. pickChannel and commit act on that buy screen, so they expect it to be
 * open already.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.StubServerRule.ok;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.app.core.res.AppResources;

/** The pay tests' part: answers for a shop that may buy (JSON with ' for "), BuyProducts from the first tab, its menu and commit. */
public final class PayHost {

    /**
     * The JSON is written with ' for quotes; signIn converts it before use.
     */
    public static final String USER = "{'ShopId':1001,'UserId':2001,'ShopName':'小店','MerchantType':2,'IDStatus':1,'Mobile':'13812345678'}";
    public static final String CARD = "{'Id':31,'BankName':'招商银行','BankCode':'CMB','CardNo':'6225880011112222','CardType':2,"
            + "'AccountName':'张三','IDNumber':'11010519491231002X','CVVStatus':1,'Mobile':'13812345678'}";

    /**
     * Insertion order is kept, so answers are pushed in the order their paths were first put.
     * Putting an existing path replaces its body in place.
     */
    public final Map<String, String> answers = new LinkedHashMap<>();
    private final StubServerRule server;

    public PayHost(StubServerRule server) {
        this.server = server;
        answers.put("/Account/GetUser", ok(USER));
        answers.put("/Shop/GetShop", ok("{'CredentialsStatus':1}"));
        answers.put("/Shop/GetRechargeStatus", ok("{'RechargeStatus':0}"));
        answers.put("/paybankcard/GetPayCards", ok("[" + CARD + "]"));
        channel("{'PayChannelId':'101','ChannelName':'快捷支付','IsEnable':1,'CommissionRate':'0.6'}");
        quota("{'Daily':{'Max':5,'Remainder':4}}");
        answers.put("/Order/CheckAmount", ok("0"));
        answers.put("/Coupon/UsableCoupons", ok("{'Able':[],'Disable':[]}"));
        answers.put("/Order/Create", ok("{'OrderId':'O1','Amount':123.45}"));
        answers.put("/PayV2/UnifiedOrder", ok("{'OrderId':'O1','PayNo':'P1','Amount':123.45}"));
        answers.put("/order/GetRechargeOrderInfo", ok("{'OrderStatus':1,'ArriveAmount':122.7}"));
    }

    public static <T> T model(String json, Class<T> type) {
        // Every ' is converted, including any inside a value, so the text given here must not
        // contain a literal apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    public void channel(String channels) {
        // Replaces the channel list with the given objects wrapped in one array; several objects
        // can be passed separated by commas.
        answers.put("/PayChannel/GetEnabledRechargeChannelsByCard4GuanShop", ok("[" + channels + "]"));
    }

    /** 1 to 50000 a payment, 3000 left today, and the count limits. */
    public void quota(String topUp) {
        // The topUp object becomes NumberLimits.TopUp, so a test can change the count limits
        // without restating the amount limits.
        answers.put("/PayQuota/CheckPayQuotaV2", ok("{'IsSupported':1,'AmountLimits':{'SingleMin':100,'SingleMax':5000000,"
                + "'DayMax':10000000,'DayLimits':300000},'NumberLimits':{'TopUp':" + topUp + "}}"));
    }

    /** Sets the answers, their ' turned into ". */
    public void answer() throws Exception {
        List<String> pairs = new ArrayList<>();
        // Flattens the map into the sequence path, body, path, body, … that StubServerRule.answers
        // takes.
        answers.forEach((path, body) -> Collections.addAll(pairs, path, body));
        // The quote swap runs once over the joined answer text rather than on each body.
        server.answer(StubServerRule.answers(pairs.toArray(new String[0])).replace('\'', '"'));
    }

    public static void signIn() {
        AppHost.signIn(USER.replace('\'', '"'));
    }

    /** Signs in, opens the main screen and taps the first tab's 我要进货; returns the screen it opens. */
    public FragmentActivity openBuyProducts() throws Exception {
        answer();
        signIn();
        Activity main = AppHost.open(MainTabActivity.class);
        // The tap starts the next activity, which openNext then returns.
        main.findViewById(cn.com.app.base.res.R.id.bottomView).performClick();
        return AppHost.openNext();
    }

    /** Taps the card in the open pay menu; returns the channels. */
    public static ListView pickCard(FragmentActivity screen) throws Exception {
        // The pay menu is a fragment under the empty tag; the wait covers its asynchronous commit.
        AppHost.until(() -> screen.getSupportFragmentManager().findFragmentByTag("") != null);
        android.view.View menu = screen.getSupportFragmentManager().findFragmentByTag("").getView();
        ListView cards = (ListView) menu.findViewById(cn.com.app.base.res.R.id.cardListView);
        // Cards and then channels are filled from server answers, so each list is awaited before
        // its first child is used.
        AppHost.until(() -> cards.getChildCount() > 0);
        // Clicks the first card, at position 0 with id 0, which fills the channel list waited on
        // next.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        ListView channels = (ListView) menu.findViewById(cn.com.app.base.res.R.id.channelListView);
        AppHost.until(() -> channels.getChildCount() > 0);
        return channels;
    }

    public static void pickChannel(FragmentActivity buy) throws Exception {
        buy.findViewById(AppResources.id.select_channel_layout).performClick();
        // Picks the first channel of the first card, then runs pending work so the choice is
        // applied before the caller goes on.
        pickCard(buy).getChildAt(0).performClick();
        AppHost.run(200);
    }

    /** Types the amount on BuyProducts, taps 提交; returns the message shown. */
    public static String commit(Activity buy, String amount) {
        ScreenKit.type(buy, AppResources.id.et_amount, amount);
        ScreenKit.click(buy, AppResources.id.btn_commit);
        // The short run lets a validation message or the next screen appear before message() is
        // read.
        AppHost.run(100);
        return ScreenKit.message();
    }
}
