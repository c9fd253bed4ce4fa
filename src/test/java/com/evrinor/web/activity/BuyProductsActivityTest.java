/*
 * Exercises the buy-products payment flow against the test server through PayHost, which keeps
 * per-path answers, opens the screen, picks a channel and commits an amount. Checks on the amount
 * and the card's quota run in the screen before anything is sent. Coupons, order creation and the
 * unified order follow. Channel flags can add card binding, channel opening, a category with its
 * mcc, or a city taken from the area picker or from the phone's location. Picker statics are
 * cleared before and after each test, and grant answers runtime permission requests.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.press;
import static com.evrinor.web.ScreenKit.returnResult;
import static com.evrinor.web.ScreenKit.tapRow;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.fail;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.business.SelBusinessShopTypeActivity;
import com.evrinor.web.activity.coupon.SelCouponListActivity;
import com.evrinor.web.activity.ipay.IpayBindCardActivity;
import com.evrinor.web.activity.ipay.SelChannelCityActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.com.app.base.res.R;
import cn.com.app.core.res.AppResources;

@RunWith(RobolectricTestRunner.class)
public class BuyProductsActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Bound to this rule's server for the whole test; tests that change answers after the screen
     * is open call host.answer() after their puts.
     */
    private final PayHost host = new PayHost(server);

    /** The pickers keep their lists and areas in statics, which outlive a screen: none before or after a test. */
    @Before
    @After
    public void forgetPickedAreas() {
        SelBusinessShopTypeActivity.categoryList = null;
        SelBusinessShopTypeActivity.categoryByChannel = null;
        SelBusinessShopTypeActivity.selectedCategory = null;
        SelBusinessShopTypeActivity.selectedProvince = SelBusinessShopTypeActivity.selectedCity = null;
        SelChannelCityActivity.province = SelChannelCityActivity.city = null;
    }

    /** Grants what the screen asked for, as the user does in the system's dialog. */
    private static void grant(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // asked permission is reported as granted.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    @Test
    public void buysWithCardChannelAndCouponAndShowsThePayStatus() throws Exception {
        // One usable coupon: 10 off with a minimum trade of 100, which the committed 123.45 meets.
        host.answers.put("/Coupon/UsableCoupons", ok("{'Able':[{'Id':7,'Amount':10,'MinTradeAmount':100,'State':1,'Deadline':'2030-01-31 23:59:59'}]}"));
        FragmentActivity buy = host.openBuyProducts();
        PayHost.pickChannel(buy);
        assertEquals("招商银行/尾号222/*三\n快捷支付", text(buy, AppResources.id.tv_select_channel_info));
        assertEquals("提示:日限10万(剩余3000.00),日限5笔(剩余4笔)", text(buy, AppResources.id.tv_channel_day_limit));

        // With the checks passed, committing opens the coupon picker, which asks for coupons
        // usable on the committed amount.
        PayHost.commit(buy, "123.45");
        Activity coupons = AppHost.openNext();
        assertTrue(coupons instanceof SelCouponListActivity);
        assertEquals("123.45", server.sent("/api/Coupon/UsableCoupons", "amount"));
        ListView list = (ListView) coupons.findViewById(R.id.listView);
        AppHost.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(cn.com.app.ui.res.R.id.useView).performClick();
        // Handing the picked coupon back to the buy screen is what creates the order.
        returnResult(buy, coupons);

        Activity status = AppHost.openNext();
        assertEquals("123.45", server.sent("/api/Order/Create", "Amount"));
        assertEquals("O1", server.sent("/api/PayV2/UnifiedOrder", "orderId"));
        // The chosen coupon's Id 7 goes with the order id O1 of the created order.
        assertEquals("7", server.sent("/api/PayV2/UnifiedOrder", "ucId"));
        assertEquals("支付处理中", text(status, R.id.statusView));
        // The status screen keeps querying by pay number until the order reports success.
        AppHost.until(() -> text(status, R.id.statusView).equals("支付成功"));
        assertEquals("P1", server.sent("/api/order/GetRechargeOrderInfo", "payNo"));
        status.findViewById(R.id.doneBtn).performClick();
        assertEquals(MainTabActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void picturesGoToQiniuAndTheirAddressesWithTheOrder() throws Exception {
        // The token answer's Domain prefixes every uploaded picture's address.
        host.answers.put("/qiniu/gettoken", ok("{'Uptoken':'up-1','Domain':'https://img.example.com/'}"));
        FragmentActivity buy = host.openBuyProducts();
        buy.findViewById(AppResources.id.img_select_mark_img).performClick();
        // The picture button asks for a permission first; granting it starts the picker.
        grant(buy);
        Intent selector = AppHost.nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        File picture = new File(buy.getCacheDir(), "shelf.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40x30 PNG is written so that the upload has bytes to store.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(buy).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(picture.getPath()))));
        File stored = new File(buy.getFilesDir(), "qiniu");
        // Waits until the upload has stored exactly one file under files/qiniu; that file's name
        // is the key used in the address.
        AppHost.until(() -> stored.list() != null && stored.list().length == 1);

        PayHost.pickChannel(buy);
        PayHost.commit(buy, "88");
        assertTrue(AppHost.openNext() instanceof PayMoneyStatusActivity);
        // productPictures is a JSON array holding one address: the token's Domain plus the stored
        // file name.
        assertEquals("[\"https://img.example.com/" + stored.list()[0] + "\"]", server.sent("/api/Order/Create", "productPictures"));
    }

    @Test
    public void quotaAndAmountChecksDecideWhatMayBePaid() throws Exception {
        // The first channel is disabled with a warning and the second enabled, so only the second
        // may ask for a quota.
        host.channel("{'PayChannelId':'102','IsEnable':0,'WarningMessage':'维护中'},{'PayChannelId':'101','IsEnable':1}");
        host.answers.put("/PayQuota/CheckPayQuotaV2", ok("{'IsSupported':0}"));
        // Status 1 with data 124: the screen shows msg and puts 124 in the amount field, as the
        // last steps assert.
        host.answers.put("/Order/CheckAmount", "{'status':'1','msg':'今日同金额订单已存在','data':124}");
        FragmentActivity buy = host.openBuyProducts();
        TextView amount = (TextView) buy.findViewById(AppResources.id.et_amount);
        assertEquals("请选择支付卡", PayHost.commit(buy, ""));
        press(true);
        ListView channels = PayHost.pickCard(buy);
        channels.getChildAt(0).performClick(); // disabled: no quota asked
        channels.getChildAt(1).performClick();
        AppHost.until(() -> "该银行卡不支持".equals(message()));
        // Only the enabled channel asked for a quota.
        assertEquals(1, server.requests("/api/PayQuota/CheckPayQuotaV2").size());
        press(true);
        assertEquals("请选择银行卡", amount.getHint().toString());
        // An unsupported card leaves the amount field disabled, with a hint to pick a card.
        assertFalse(amount.isEnabled());

        // The month remainder of 0 fails the card even though 4 payments are left for the day.
        host.quota("{'Daily':{'Max':5,'Remainder':4},'Month':{'Max':20,'Remainder':0}}");
        host.answer();
        channels.getChildAt(1).performClick();
        AppHost.until(amount::isEnabled);
        assertEquals("\n 该卡30天内可交易次数为20笔，已用完 \n", PayHost.commit(buy, "123.45"));
        // Without a month limit the card passes, so the amount checks below can run.
        host.quota("{'Daily':{'Max':5,'Remainder':4}}");
        host.answer();
        buy.findViewById(AppResources.id.select_channel_layout).performClick();
        PayHost.pickCard(buy).getChildAt(1).performClick();
        AppHost.run(300);

        assertEquals("金额不能为空", PayHost.commit(buy, ""));
        // 2777.5 has the same digit three times before the decimal point (777), which is refused.
        assertTrue(PayHost.commit(buy, "2777.5").startsWith("为了您的用卡安全，单笔订单金额小数点前三位不允许相同"));
        assertEquals("金额不能小于1.0元，继续将重新输入。", PayHost.commit(buy, "0.5"));
        press(true);
        assertEquals("", amount.getText().toString());
        assertEquals("超过单笔可交易金额为50000.0元，继续将重新输入。", PayHost.commit(buy, "51234.5"));
        // 3456 is over the day's remaining 3000.0 from the default quota.
        assertEquals("今日剩余可交易金额为3000.0元，继续将重新输入。", PayHost.commit(buy, "3456"));
        // Every refusal so far came from the screen alone; none reached the server.
        assertEquals(0, server.requests("/api/Order/CheckAmount").size());
        PayHost.commit(buy, "123");
        // 123 passes locally, and the server's answer replaces the amount with 124.
        AppHost.until(() -> amount.getText().toString().equals("124"));
        assertEquals("今日同金额订单已存在", message());
        // The failed server check stops the flow before any coupon request.
        assertEquals(0, server.requests("/api/Coupon/UsableCoupons").size());
    }

    @Test
    public void failedAnswersOfOrderAndPayment() throws Exception {
        // NeedCVV2 marks the channel whose failed unified order leads to the security-code screen.
        host.channel("{'PayChannelId':'101','ChannelName':'快捷支付','IsEnable':1,'NeedCVV2':1}");
        host.answers.put("/Order/Create", fail("12012", "通道已关闭"));
        FragmentActivity buy = host.openBuyProducts();
        PayHost.pickChannel(buy);
        PayHost.commit(buy, "123.45");
        AppHost.until(() -> "通道已关闭".equals(message()));
        // After the creation error the commit button is enabled again.
        assertTrue(buy.findViewById(AppResources.id.btn_commit).isEnabled());
        // The failure also clears the card choice, so committing again asks for a card.
        assertEquals("请选择支付卡", PayHost.commit(buy, "123.45"));

        host.answers.put("/Order/Create", ok("{'OrderId':'O2','Amount':123.45}"));
        host.answers.put("/PayV2/UnifiedOrder", fail("101001", "请输入信用卡安全码"));
        host.answer();
        press(true);
        PayHost.pickCard(buy).getChildAt(0).performClick();
        AppHost.run(200);
        PayHost.commit(buy, "123.45");
        AppHost.until(() -> "请输入信用卡安全码".equals(message()));
        press(true);
        Intent cvv = AppHost.nextStarted();
        assertEquals(PayCreditCardActivity.class.getName(), cvv.getComponent().getClassName());
        // The amount goes to the security-code screen as a float extra.
        assertEquals(123.45f, cvv.getFloatExtra("tag_data_amount", 0), 0.001);

        // a status that ends the session: no message here, the app signs out
        host.answers.put("/Order/CheckAmount", fail("003001", "登录已过期"));
        host.answer();
        String shown = message();
        PayHost.commit(buy, "99");
        AppHost.until(() -> UserPrefs.getToken(buy) == null);
        assertNull(UserPrefs.getToken(buy));
        // The message text is unchanged, so the session-ending status showed nothing new.
        assertEquals(shown, message());
        // Two coupon requests: one from each commit that passed the amount checks; the
        // session-ending one stopped before coupons.
        assertEquals(2, server.requests("/api/Coupon/UsableCoupons").size());
    }

    @Test
    public void channelsThatBindTheCardOrMustBeOpenedFirst() throws Exception {
        // Channel 106 must bind the card first, and channel 107 must be opened before use.
        host.channel("{'PayChannelId':'106','ChannelName':'绑卡通道','IsEnable':1,'NeedBindCard':1},"
                + "{'PayChannelId':'107','ChannelName':'待开通道','IsEnable':1,'OpenType':1}");
        host.answers.put("/paybankcard/GetPayCards", ok("[" + PayCreditCardActivityTest.NO_CVV + "]"));
        host.answers.put("/PayV2/GetIpayCode", ok("null"));
        host.answers.put("/PayV2/ConfirmIpayCode", ok("null"));
        host.answers.put("/PayChannel/ChannelOpening", ok("null"));
        FragmentActivity buy = host.openBuyProducts();
        // Picking the binding channel opens the bind screen before anything is paid.
        PayHost.pickChannel(buy);
        Activity bind = AppHost.openNext();
        assertTrue(bind instanceof IpayBindCardActivity);
        String expiry = PayCreditCardActivityTest.enterCard(bind, "789");
        bind.findViewById(R.id.re_send_btn).performClick();
        // Sending the code starts a countdown on the send button.
        AppHost.until(() -> text(bind, R.id.re_send_btn).equals("59s"));
        // The expiry is sent without its slash, so 12/30 would go as 1230.
        assertEquals(expiry.replace("/", ""), server.sent("/api/PayV2/GetIpayCode", "expireDate"));
        ((TextView) bind.findViewById(R.id.VcodeTxt)).setText("8888");
        bind.findViewById(R.id.bindBtn).performClick();
        AppHost.until(bind::isFinishing);
        assertEquals("8888", server.sent("/api/PayV2/ConfirmIpayCode", "idcode"));
        returnResult(buy, bind);
        // After binding, the bound channel becomes the selected one.
        AppHost.until(() -> text(buy, AppResources.id.tv_select_channel_info).endsWith("绑卡通道"));

        buy.findViewById(AppResources.id.select_channel_layout).performClick();
        // The second channel needs opening, so picking it opens the opening screen instead of
        // selecting it.
        PayHost.pickCard(buy).getChildAt(1).performClick();
        Activity open = AppHost.openNext();
        assertEquals("待开通道", text(open, R.id.channelNameView));
        open.findViewById(R.id.enableBtn).performClick();
        AppHost.until(open::isFinishing);
        assertEquals("107", server.sent("/api/PayChannel/ChannelOpening", "channelCode"));
        // The opening screen reports RESULT_OK to the buy screen after the channel-opening
        // request.
        assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
    }

    @Test
    public void categoryAndAreaScreensFeedTheChannelsMccAndCity() throws Exception {
        // Both flags make committing open the category screen, which leads on to the area picker.
        host.channel("{'PayChannelId':'108','ChannelName':'行业通道','IsEnable':1,'NeedMCC':1,'NeedCity':1}");
        host.answers.put("/BusinessShop/GetBusinessCategoryListTwo", ok("[{'Id':1,'CategoryName':'餐饮','MCCCode':'5812'},"
                + "{'Id':2,'CategoryName':'百货','MCCCode':'5311'}]"));
        host.answers.put("/Area/GetChildsByAreaCode", ok("[{'AreaCode':'440000','ShortName':'广东'}]"));
        FragmentActivity buy = host.openBuyProducts();
        PayHost.pickChannel(buy);
        PayHost.commit(buy, "123.45");
        Activity types = AppHost.openNext();
        assertEquals("108", types.getIntent().getStringExtra("tag_channelid"));
        GridView grid = (GridView) types.findViewById(R.id.gridView);
        AppHost.until(() -> grid.getChildCount() == 2);
        // Picks the second category, whose MCCCode is 5311.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        types.findViewById(R.id.mMenuButton).performClick();
        Activity areas = AppHost.openNext();
        tapRow(areas, 0);
        // The answer is switched to the city list before the picker asks for the children of the
        // tapped province.
        host.answers.put("/Area/GetChildsByAreaCode", ok("[{'AreaCode':'440300','ShortName':'深圳'}]"));
        host.answer();
        AppHost.until(() -> server.requests("/api/Area/GetChildsByAreaCode").size() == 2);
        // Runs the queued tasks so the city rows are bound before the next tap.
        AppHost.run(0);
        // The second area request asks for the children of the tapped province's code.
        assertEquals("440000", server.sent("/api/Area/GetChildsByAreaCode", "parentCode"));
        tapRow(areas, 0);
        returnResult(types, areas);
        // The location reads province/city from the two taps.
        assertEquals("广东/深圳", text(types, R.id.locationView));
        types.findViewById(R.id.mMenuButton).performClick();
        returnResult(buy, types);

        assertTrue(AppHost.openNext() instanceof PayMoneyStatusActivity);
        assertEquals("5311", server.sent("/api/PayV2/UnifiedOrder", "mcc"));
        // The unified order carries the picked category's MCC and the city's short name.
        assertEquals("深圳", server.sent("/api/PayV2/UnifiedOrder", "city"));
    }

    @Test
    public void channelCityComesFromWhereThePhoneIs() throws Exception {
        host.channel("{'PayChannelId':'109','ChannelName':'城市通道','IsEnable':1,'NeedCity':1}");
        host.answers.put("/WithdrawCard/GetDefault", ok("{'Province':'广东省','City':'深圳市'}"));
        // A fresh GPS fix with the provider enabled lets the city screen's location lookup find a
        // position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        LocationManager gps = (LocationManager) WebApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FragmentActivity buy = host.openBuyProducts();
        PayHost.pickChannel(buy);
        PayHost.commit(buy, "123.45");
        Activity city = AppHost.openNext();
        // The city screen asks for a location permission before looking up where the phone is.
        grant(city);
        // Robolectric's geocoder names no place, so the shop's own city stands in for the located one
        AppHost.until(() -> text(city, R.id.locationView).equals("广东省/深圳市"));
        city.findViewById(R.id.mMenuButton).performClick();
        returnResult(buy, city);
        assertTrue(AppHost.openNext() instanceof PayMoneyStatusActivity);
        // The shop's city reaches the unified order as city.
        assertEquals("深圳市", server.sent("/api/PayV2/UnifiedOrder", "city"));
    }
}
