package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.shop.app.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.widget.ClearEditText;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mobile number change, as the account screen opens it (EditMobileActivity.start with the account). */
@RunWith(RobolectricTestRunner.class)
public class EditMobileActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private EditMobileActivity screen;

    @Before
    public void open() throws Exception {
        server.answer("{\"/api/SMS/SendSMS\":{\"status\":\"1\",\"msg\":\"验证码已发送\",\"data\":\"\"},"
                + "\"/api/Account/UpdateMobile\":{\"status\":\"0\",\"msg\":\"验证码错误\",\"data\":null}}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        EditMobileActivity.start(Robolectric.buildActivity(Activity.class).setup().get(),
                new Gson().fromJson("{\"Name\":\"张三\",\"Mobile\":\"13800001234\"}", UserCenterInfo.class));
        screen = AppHost.openNext();
    }

    private String next(String idNumber, String mobile) {
        ((ClearEditText) screen.findViewById(R.id.idNumberView)).setText(idNumber);
        ((ClearEditText) screen.findViewById(R.id.newMobileView)).setText(mobile);
        screen.findViewById(R.id.nextView).performClick();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        return content == null ? null : content.getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void idNumberAndMobileAreCheckedBeforeACodeIsSent() throws Exception {
        assertEquals("请输入正确的身份证号", next("11010119900307451", "13900005678"));
        assertEquals("请输入正确手机号", next("110101199003074514", "1390000567"));
        AppHost.run(200);
        assertTrue(server.requests("/api/SMS/SendSMS").isEmpty());
    }

    @Test
    public void codeIsCheckedAndARefusedChangeStaysOpen() throws Exception {
        next("110101199003074514", "13900005678");
        Dialog code = ShadowDialog.getLatestDialog();
        AppHost.until(() -> !server.requests("/api/SMS/SendSMS").isEmpty());
        ((EditText) code.findViewById(R.id.VcodeTxt)).setText("123");
        code.findViewById(R.id.upCodeBtn).performClick();
        assertEquals("验证码格式有误，请重试", text(code, R.id.warningtxt));

        ((EditText) code.findViewById(R.id.VcodeTxt)).setText("1234");
        code.findViewById(R.id.upCodeBtn).performClick();
        AppHost.until(() -> !server.requests("/api/Account/UpdateMobile").isEmpty());
        AppHost.run(300);
        assertEquals(1, server.requests("/api/Account/UpdateMobile").size());
        assertEquals("验证码错误", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void codeCanBeAskedAgainByVoiceAfterTheCountdown() throws Exception {
        next("110101199003074514", "13900005678");
        Dialog code = ShadowDialog.getLatestDialog();
        AppHost.until(() -> !server.requests("/api/SMS/SendSMS").isEmpty());
        TextView again = code.findViewById(R.id.takeValidateCodeTxt);
        assertEquals("已发送至手机139*****678", text(code, R.id.msgtxt));
        assertTrue(again.getText().toString().matches("(60|59|58)s"));
        assertFalse(again.isEnabled());
        assertEquals(View.GONE, code.findViewById(R.id.voiceEnableLayout).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", again.getText().toString());
        assertTrue(again.isEnabled());
        assertEquals(View.VISIBLE, code.findViewById(R.id.voiceEnableLayout).getVisibility());
        code.findViewById(R.id.voiceView).performClick();
        AppHost.until(() -> server.requests("/api/SMS/SendSMS").size() == 2);
        assertEquals("2", server.sent("/api/SMS/SendSMS", "smsChannel"));
        assertEquals("13900005678", server.sent("/api/SMS/SendSMS", "mobile"));
    }
}
