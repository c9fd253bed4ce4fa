package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.shop.app.res.R;
import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pay password, as the setting screen opens it (EditPayPwdActivity.start), with PhoneVerifyDialog. */
@RunWith(RobolectricTestRunner.class)
public class EditPayPwdActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private EditPayPwdActivity screen;

    @Before
    public void open() throws Exception {
        server.answer("{\"/api/sms/SendModifySybPwdCode\":{\"status\":\"1\",\"msg\":\"验证码已发送\",\"data\":null},"
                + "\"/api/PayBankCard/SetPayPassword\":{\"status\":\"1\",\"msg\":\"\",\"data\":null}}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"Mobile\":\"13800001234\"}");
        EditPayPwdActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        screen = AppHost.openNext();
    }

    /** Types six digits into the password box and lets it empty itself for the next entry. */
    private void type(String digits) {
        ((EditText) screen.findViewById(R.id.pwdInputView)).setText(digits);
        AppHost.run(300);
    }

    private String tip() {
        return ((TextView) screen.findViewById(R.id.tipView)).getText().toString();
    }

    @Test
    public void passwordTypedTwiceIsSetWithTheTextedCode() throws Exception {
        type("135790");
        assertEquals("请再次输入支付密码", tip());
        type("135790");
        Dialog code = ShadowDialog.getLatestDialog();
        AppHost.until(() -> !server.requests("/api/sms/SendModifySybPwdCode").isEmpty());
        assertEquals("13800001234", server.field("/api/sms/SendModifySybPwdCode", "mobile"));
        assertEquals("1", server.field("/api/sms/SendModifySybPwdCode", "smsChannel"));

        ((EditText) code.findViewById(R.id.VcodeTxt)).setText("12345");
        code.findViewById(R.id.upCodeBtn).performClick();
        assertEquals("验证码格式有误，请重试", ((TextView) code.findViewById(R.id.warningtxt)).getText().toString());
        ((EditText) code.findViewById(R.id.VcodeTxt)).setText("246810");
        code.findViewById(R.id.upCodeBtn).performClick();
        AppHost.until(() -> screen.isFinishing());
        assertEquals(1, server.requests("/api/PayBankCard/SetPayPassword").size());
        assertEquals(HashUtil.digest("135790"), server.sent("/api/PayBankCard/SetPayPassword", "password"));
        assertEquals("13800001234", server.sent("/api/PayBankCard/SetPayPassword", "mobile"));
        assertEquals("246810", server.sent("/api/PayBankCard/SetPayPassword", "idCode"));
        assertEquals(server.field("/api/sms/SendModifySybPwdCode", "smsSN"), server.sent("/api/PayBankCard/SetPayPassword", "idFlow"));
    }

    @Test
    public void differentSecondEntryStartsOver() throws Exception {
        type("135790");
        type("135791");
        assertEquals("两次输入的密码不一致，请重新设置",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("请设置6位数字支付密码", tip());
        AppHost.run(200);
        assertTrue(server.requests("/api/sms/SendModifySybPwdCode").isEmpty());
        assertFalse(screen.isFinishing());
    }
}
