package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.shop.app.res.R;
import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.widget.ClearEditText;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in password, opened as the account and setting screens open it (EditPwdActivity.start). */
@RunWith(RobolectricTestRunner.class)
public class EditPwdActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private EditPwdActivity screen;

    @Before
    public void open() throws Exception {
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        EditPwdActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        screen = AppHost.openNext();
    }

    /** Types both fields, taps save and gives the message the screen shows then. */
    private String save(String password, String confirm) {
        ((ClearEditText) screen.findViewById(R.id.passwordView)).setText(password);
        ((ClearEditText) screen.findViewById(R.id.confirmView)).setText(confirm);
        screen.findViewById(R.id.saveView).performClick();
        return message();
    }

    private static String message() {
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void newPasswordIsSentHashedAndKept() throws Exception {
        server.answer("{\"/api/Account/UpdatePassword\":{\"status\":\"1\",\"msg\":\"\",\"data\":null}}");
        UserPrefs.savePassword(screen, "old123");
        save("new456", "new456");
        AppHost.until(() -> screen.isFinishing());
        assertEquals("密码修改成功", message());
        assertEquals(HashUtil.digest("new456"), server.sent("/api/Account/UpdatePassword", "password"));
        assertEquals("new456", UserPrefs.getPassword(screen));
    }

    @Test
    public void passwordRules() throws Exception {
        assertEquals("密码长度要>=6位", save("12345", "12345"));
        assertEquals("密码不允许使用空格", save("abc 123", "abc 123"));
        assertEquals("密码不能包含中文", save("密码abc123", "密码abc123"));
        assertEquals("两次输入的密码不一致", save("abc123", "abc124"));
        AppHost.run(200);
        assertTrue(server.requests("/api/Account/UpdatePassword").isEmpty());
    }
}
