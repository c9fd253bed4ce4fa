package com.evrinor.dh.dialog;

import static com.evrinor.web.CardHost.answers;
import static com.evrinor.web.CardHost.fail;
import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddPayBankCardActivity;
import com.evrinor.web.activity.WebApplication;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardDialogTest {

    private static final String SMS = "/api/sms/SendBindPayCardCode";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private AddBankCardDialog dialog;

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void sent(final int count) throws Exception {
        AppHost.until(() -> server.requests(SMS).size() == count);
    }

    @Test
    public void codeCountsDownAndIsSentAgainByTextOrVoice() throws Exception {
        server.answer(answers("/Safety/GetBankCardInfo", ok("{\"BankCode\":\"CMB\",\"BankName\":\"招商银行\",\"CardType\":\"1\"}"),
                "/paybankcard/VerifyBankCard", ok("null"), "/sms/SendBindPayCardCode", fail("发送过于频繁，请稍后再试"),
                "/paybankcard/Add", fail("验证码错误")));
        AppHost.signIn(CardHost.USER);
        Activity add = AppHost.open(new Intent(WebApplication.getInstance(), AddPayBankCardActivity.class)
                .putExtra("tag_data", WebApplication.getInstance().getUserDetailInfo()));
        CardHost.type(add, R.id.idNumberView, "11010519491231002X");
        CardHost.type(add, R.id.cardNoView, "6225880000001234");
        CardHost.type(add, R.id.mobileView, "13912345678");
        CardHost.click(add, R.id.nextBtn);
        AppHost.until(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AddBankCardDialog) dialog = (AddBankCardDialog) shown;
            }
            return dialog != null;
        });
        sent(1);
        AppHost.until(() -> "发送过于频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.sent(SMS, "smsChannel"));
        assertEquals("已发送至手机139*****678", text(R.id.msgtxt));
        assertTrue(text(R.id.takeValidateCodeTxt).matches("(59|60)s"));
        assertFalse(dialog.findViewById(R.id.takeValidateCodeTxt).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.voiceEnableLayout).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(text(R.id.takeValidateCodeTxt).matches("(29|30)s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", text(R.id.takeValidateCodeTxt));
        assertEquals(View.GONE, dialog.findViewById(R.id.msgtxt).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voiceEnableLayout).getVisibility());

        dialog.findViewById(R.id.takeValidateCodeTxt).performClick();
        sent(2);
        assertEquals("1", server.sent(SMS, "smsChannel"));
        assertTrue(text(R.id.takeValidateCodeTxt).endsWith("s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        dialog.findViewById(R.id.voiceView).performClick();
        sent(3);
        assertEquals("2", server.sent(SMS, "smsChannel"));
        assertEquals("请注意接听 000-00000000 打来的验证码语音电话", CardHost.message());
        CardHost.confirm();

        ((EditText) dialog.findViewById(R.id.VcodeTxt)).setText("12345");
        dialog.findViewById(R.id.upCodeBtn).performClick();
        assertEquals("验证码格式有误，请重试", text(R.id.warningtxt));
        assertEquals(0, server.requests("/api/paybankcard/Add").size());
        ((EditText) dialog.findViewById(R.id.VcodeTxt)).setText("123456");
        dialog.findViewById(R.id.upCodeBtn).performClick();
        AppHost.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(server.sent(SMS, "smsSN"), server.sent("/api/paybankcard/Add", "smsSN"));
        assertTrue(dialog.isShowing());
        assertFalse(add.isFinishing());
    }
}
