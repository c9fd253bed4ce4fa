/*
 * Tests the pay-password flow as EditPayPwdActivity.start opens it for a signed-in user, with the
 * SMS and set-password paths both answering ok. Six digits are typed twice: a mismatch resets to
 * the first prompt, and a match opens a code dialog. That dialog texts the user's mobile, masks
 * the number, holds a 60-second resend wait and rejects a malformed code. The set request then
 * carries the hashed password, the code and the serial sent with the SMS.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import cn.com.shop.app.res.R;
import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pay password, as the setting screen opens it (EditPayPwdActivity.start), with PhoneVerifyDialog. */
@RunWith(RobolectricTestRunner.class)
public class EditPayPwdActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String SMS = "/api/sms/SendModifySybPwdCode";
    static final String SET = "/api/PayBankCard/SetPayPassword";

    private EditPayPwdActivity screen;

    @Before
    public void open() throws Exception {
        server.answer("{\"" + SMS + "\":" + ok("null") + ",\"" + SET + "\":" + ok("null") + "}");
        // Signing in first provides the mobile, 13800001234, that the SMS request sends.
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"Mobile\":\"13800001234\"}");
        EditPayPwdActivity.start(host());
        screen = AppHost.openNext();
    }

    /** Types six digits; the box empties itself for the next entry. */
    private void enter(String digits) {
        type(screen, R.id.pwdInputView, digits);
        // Running 300 ms lets the box clear and the prompt change before the next entry.
        AppHost.run(300);
    }

    @Test
    public void passwordTypedTwiceAlikeIsSetWithTheTextedCode() throws Exception {
        enter("135790");
        assertEquals("请再次输入支付密码", text(screen, R.id.tipView));
        enter("135791");
        assertEquals("两次输入的密码不一致，请重新设置", message());
        // After a mismatch the screen returns to the first prompt, so the next two entries start a
        // new pair.
        assertEquals("请设置6位数字支付密码", text(screen, R.id.tipView));
        enter("135790");
        enter("135790");
        Dialog code = ShadowDialog.getLatestDialog();
        AppHost.until(() -> !server.requests(SMS).isEmpty());
        assertEquals("13800001234", server.field(SMS, "mobile"));
        // Channel "1" comes from the first, texted request; after the voice tap, the latest
        // request carries "2".
        assertEquals("1", server.field(SMS, "smsChannel"));
        // The mask keeps the first three and last three digits: 138 + ***** + 234.
        assertEquals("已发送至手机138*****234", text(code, R.id.msgtxt));

        // Another code, also by voice call, only after 60 s.
        View again = find(code, R.id.takeValidateCodeTxt);
        // The regex accepts a countdown from "0s" up to "69s".
        assertTrue(text(code, R.id.takeValidateCodeTxt).matches("[1-6]?[0-9]s"));
        assertFalse(again.isEnabled());
        // Idling the main looper for 61 seconds runs the countdown past 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(code, R.id.takeValidateCodeTxt));
        assertTrue(again.isEnabled());
        click(code, R.id.voiceView);
        AppHost.until(() -> server.requests(SMS).size() == 2);
        assertEquals("2", server.field(SMS, "smsChannel"));

        type(code, R.id.VcodeTxt, "12345");
        click(code, R.id.upCodeBtn);
        // A five-digit code is refused inside the dialog and sends nothing.
        assertEquals("验证码格式有误，请重试", text(code, R.id.warningtxt));
        type(code, R.id.VcodeTxt, "246810");
        click(code, R.id.upCodeBtn);
        AppHost.until(() -> screen.isFinishing());
        // The password leaves the app as HashUtil.digest of the digits, and idFlow repeats the
        // smsSN that the SMS request carried.
        assertEquals(HashUtil.digest("135790"), server.sent(SET, "password"));
        assertEquals("246810", server.sent(SET, "idCode"));
        assertEquals(server.field(SMS, "smsSN"), server.sent(SET, "idFlow"));
    }
}
