/*
 * Walks the add-pay-card flow into its verification-code dialog against stubbed answers: the card
 * lookup and card check succeed, while sending the code and adding the card are both refused. The
 * test checks the masked phone number, the countdown label, and the voice option that appears only
 * after the countdown. It also checks a resend by text on channel 1 and by voice on channel 2, and
 * a length check that sends nothing. Last, a refused add must keep both the dialog and the add
 * screen open. Looper time is pushed ahead by 61 seconds to let each countdown run out.
 */
package com.evrinor.dh.dialog;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.fail;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardDialogTest {

    private static final String SMS = "/api/sms/SendBindPayCardCode";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private AddBankCardDialog dialog;

    /**
     * Waits until exactly count code requests have reached the server, then checks the smsChannel
     * value recorded for that endpoint.
     */
    private void sent(final int count, String channel) throws Exception {
        AppHost.until(() -> server.requests(SMS).size() == count);
        assertEquals(channel, server.sent(SMS, "smsChannel"));
    }

    @Test
    public void codeCountsDownAndIsSentAgainByTextOrVoice() throws Exception {
        // Sending the code is refused, which explains the toast after the first send; adding is
        // refused too, so the dialog must stay open at the end.
        server.answer(answers("/Safety/GetBankCardInfo", ok("{\"BankCode\":\"CMB\",\"BankName\":\"招商银行\",\"CardType\":\"1\"}"),
                "/paybankcard/VerifyBankCard", ok("null"), "/sms/SendBindPayCardCode", fail("0", "发送过于频繁，请稍后再试"),
                "/paybankcard/Add", fail("0", "验证码错误")));
        AppHost.signIn(USER);
        Activity add = openAddPayCard();
        next(add, "11010519491231002X", "6225880000001234", "13912345678");
        // The assignment inside the condition keeps the found dialog for the rest of the test.
        AppHost.until(() -> (dialog = dialog(AddBankCardDialog.class)) != null);
        sent(1, "1");
        AppHost.until(() -> "发送过于频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已发送至手机139*****678", text(dialog, R.id.msgtxt));
        // The countdown label is at most two digits and then s, e.g. 59s or 6s; the pattern
        // accepts 0s to 69s.
        assertTrue(text(dialog, R.id.takeValidateCodeTxt).matches("[1-6]?\\ds"));
        assertEquals(View.GONE, dialog.findViewById(R.id.voiceEnableLayout).getVisibility());
        // 61 seconds of looper time outlasts the countdown, as the restored label and the now
        // visible voice option show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(dialog, R.id.takeValidateCodeTxt));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voiceEnableLayout).getVisibility());

        dialog.findViewById(R.id.takeValidateCodeTxt).performClick();
        sent(2, "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        dialog.findViewById(R.id.voiceView).performClick();
        // A voice request is the third code request and carries channel 2, where text sends carry
        // 1.
        sent(3, "2");
        assertEquals("请注意接听 000-00000000 打来的验证码语音电话", message());
        press(true);

        ((EditText) dialog.findViewById(R.id.VcodeTxt)).setText("12345");
        // Five digits are refused before any request: the warning shows and no add request is
        // counted.
        dialog.findViewById(R.id.upCodeBtn).performClick();
        assertEquals("验证码格式有误，请重试", text(dialog, R.id.warningtxt));
        assertEquals(0, server.requests("/api/paybankcard/Add").size());
        ((EditText) dialog.findViewById(R.id.VcodeTxt)).setText("123456");
        dialog.findViewById(R.id.upCodeBtn).performClick();
        AppHost.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused add, neither the dialog nor the add screen closes.
        assertTrue(dialog.isShowing());
        assertFalse(add.isFinishing());
    }
}
