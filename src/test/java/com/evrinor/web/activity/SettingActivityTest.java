/*
 * Checks the settings screen: the trade-flow switch, which reflects and changes a permission held
 * by the server, two switches kept in local preferences, and the links to the password,
 * pay-password and withdraw-card screens. The first test reaches settings from a main tab with
 * every answer in place. The second calls SettingActivity.loadStatflow directly. With no flow
 * answer set, no screen is started; with the value 0, the screen opens with the switch off. It
 * then shows that a refused change leaves the switch as it was.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.host;
import static com.evrinor.web.ScreenKit.tab;
import static com.evrinor.web.ScreenKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.user.EditPayPwdActivity;
import com.evrinor.web.activity.user.EditPwdActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final String SHOP = "{\"ShopId\":1001,\"UserId\":2001,\"Status\":1,\"MerchantType\":1,\"IsBoss\":1,\"Name\":\"一号店\"}";
    /**
     * %d is filled with the data value: 1 opens the switch on and 0 opens it off, as the two tests
     * check.
     */
    private static final String FLOW_AUTH = "\"/api/Shop/GetTradeFlowAuth\": {\"status\":\"1\",\"msg\":\"\",\"data\":%d}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final WebApplication app = WebApplication.getInstance();

    @Test
    public void settingsFromMyShopTabSwitchTradeFlowKeepSwitchesAndOpenPasswordAndCardScreens() throws Exception {
        // GetTradeFlowAuth answers 1 here, so the switch starts selected.
        server.answer("{\"/api/Account/GetAccount\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Account\":{},\"Shops\":[" + SHOP + "]}},"
                + "\"/api/Shop/GetShop\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"ShopId\":1001,\"Status\":1,\"MerchantType\":1,\"ShopName\":\"一号店\"}},"
                + String.format(FLOW_AUTH, 1) + ","
                + "\"/api/Shop/SetTradeFlowAuth\": {\"status\":\"1\",\"msg\":\"\",\"data\":null},"
                + "\"/api/Account/UpdatePassword\": {\"status\":\"1\",\"msg\":\"\",\"data\":null}}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":1}");
        MainTabActivity.start(host());
        MainTabActivity main = AppHost.openNext();
        // Switches to the tab holding settingLayout, which is then awaited until shown.
        tab(main, R.id.tl_2, 2);
        final View settings = main.findViewById(R.id.settingLayout);
        AppHost.until(() -> settings.isShown());
        settings.performClick();
        SettingActivity screen = AppHost.openNext();

        final View tradeFlow = screen.findViewById(R.id.statflow_switch);
        assertTrue(tradeFlow.isSelected());
        // Turning the switch off sends state 0 and, after the success answer, clears the
        // selection.
        tradeFlow.performClick();
        AppHost.until(() -> !tradeFlow.isSelected());
        assertEquals("0", server.sent("/api/Shop/SetTradeFlowAuth", "state"));
        assertFalse(tradeFlow.isSelected());

        // Each local switch toggles its preference on a tap. Both start on, so one tap turns each
        // off and a second tap turns receipt back on.
        screen.findViewById(R.id.speach_switch).performClick();
        screen.findViewById(R.id.receipt_switch).performClick();
        assertFalse(UserPrefs.isSpeechEnabled(app));
        assertFalse(UserPrefs.isReceiptEnabled(app));
        screen.findViewById(R.id.receipt_switch).performClick();
        assertTrue(UserPrefs.isReceiptEnabled(app));

        screen.findViewById(R.id.editPwdLayout).performClick();
        final EditPwdActivity password = AppHost.openNext();
        type(password, R.id.passwordView, "newpass1");
        type(password, R.id.confirmView, "newpass1");
        password.findViewById(R.id.saveView).performClick();
        AppHost.until(password::isFinishing);
        // The password is sent as HashUtil.digest of the typed text, not in plain form.
        assertEquals(HashUtil.digest("newpass1"), server.sent("/api/Account/UpdatePassword", "password"));

        screen.findViewById(R.id.editPayPwdLayout).performClick();
        assertTrue(AppHost.openNext() instanceof EditPayPwdActivity);
        screen.findViewById(R.id.bankcardLayout).performClick();
        assertTrue(AppHost.openNext() instanceof DefaultWithdrawCardActivity);
    }

    @Test
    public void refusedTradeFlowAnswersChangeNothing() throws Exception {
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":1}");
        Activity tab = host();
        CenterShopInfo shop = new Gson().fromJson(SHOP, CenterShopInfo.class);
        SettingActivity.loadStatflow(tab, shop);
        // With no trade-flow answer set, the request is still made, but no screen is started.
        AppHost.until(() -> !server.requests("/api/Shop/GetTradeFlowAuth").isEmpty());
        AppHost.run(200);
        assertNull(AppHost.nextStarted());

        server.answer("{" + String.format(FLOW_AUTH, 0) + ","
                + "\"/api/Shop/SetTradeFlowAuth\": {\"status\":\"0\",\"msg\":\"暂无权限\",\"data\":null}}");
        SettingActivity.loadStatflow(tab, shop);
        SettingActivity screen = AppHost.openNext();
        View tradeFlow = screen.findViewById(R.id.statflow_switch);
        assertFalse(tradeFlow.isSelected());
        tradeFlow.performClick();
        AppHost.until(() -> "暂无权限".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the unselected switch asks for state 1, but the refusal leaves it unselected.
        assertEquals("1", server.sent("/api/Shop/SetTradeFlowAuth", "state"));
        assertFalse(tradeFlow.isSelected());
    }
}
