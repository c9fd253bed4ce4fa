package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.ClipActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.widget.ClearEditText;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account screen as the tab's account row opens it (UserCenterUserInfoActivity.start with the account). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterUserInfoActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

    private UserCenterUserInfoActivity screen;

    @Before
    public void openAccount() throws Exception {
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"Avatar\":\"old.jpg\"}");
        UserCenterInfo account = new Gson().fromJson("{\"Name\":\"张三\",\"Mobile\":\"13800001234\",\"IDNumber\":\"110101199003074514\"}",
                UserCenterInfo.class);
        UserCenterUserInfoActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), account);
        screen = AppHost.openNext();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        server.answer("{\"/api/qiniu/gettoken\":" + OK + "{\"Uptoken\":\"up\",\"Domain\":\"https://img.example/\"}},"
                + "\"/api/Account/UpdateAvatar\":" + OK + "null}}");
        File picture = new File(screen.getFilesDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        screen.findViewById(AppResources.id.avatarLayout).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        Intent clipIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ClipActivity clip = AppHost.open(clipIntent);
        clip.findViewById(AppResources.id.mMenuButton).performClick();
        shadowOf(screen).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        AppHost.until(() -> !"old.jpg".equals(WebApplication.getInstance().getUserDetailInfo().getAvatar()));
        String url = server.sent("/api/Account/UpdateAvatar", "avatar");
        assertTrue(url, url.startsWith("https://img.example/"));
        assertEquals(url, WebApplication.getInstance().getUserDetailInfo().getAvatar());
        File stored = new File(new File(screen.getFilesDir(), "qiniu"), url.substring("https://img.example/".length()));
        assertTrue(stored.length() > 0);
    }

    @Test
    public void changedMobileComesBackAndIsShown() throws Exception {
        server.answer("{\"/api/SMS/SendSMS\":{\"status\":\"1\",\"msg\":\"验证码已发送\",\"data\":\"\"},"
                + "\"/api/Account/UpdateMobile\":" + OK + "null}}");
        screen.findViewById(AppResources.id.mobileLayout).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        EditMobileActivity edit = AppHost.open(request);
        assertEquals(edit.getString(AppResources.string.a_edit_mobile_current, "13800001234"), text(edit, AppResources.id.currentMobileView));
        ((ClearEditText) edit.findViewById(AppResources.id.idNumberView)).setText("110101199003074514");
        ((ClearEditText) edit.findViewById(AppResources.id.newMobileView)).setText("13900005678");
        edit.findViewById(AppResources.id.nextView).performClick();

        Dialog code = ShadowDialog.getLatestDialog();
        AppHost.until(() -> !server.requests("/api/SMS/SendSMS").isEmpty());
        assertEquals("13900005678", server.sent("/api/SMS/SendSMS", "mobile"));
        assertEquals("4", server.sent("/api/SMS/SendSMS", "smsType"));
        ((EditText) code.findViewById(AppResources.id.VcodeTxt)).setText("123456");
        code.findViewById(AppResources.id.upCodeBtn).performClick();
        AppHost.until(() -> edit.isFinishing());
        assertEquals("110101199003074514", server.sent("/api/Account/UpdateMobile", "idNumber"));
        assertEquals("13900005678", server.sent("/api/Account/UpdateMobile", "newMobile"));
        assertEquals("123456", server.sent("/api/Account/UpdateMobile", "newSmsCode"));
        assertEquals(server.sent("/api/SMS/SendSMS", "smsSN"), server.sent("/api/Account/UpdateMobile", "newSmsSN"));

        shadowOf(screen).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("13900005678", text(screen, AppResources.id.mobileView));
        assertEquals("张三", text(screen, AppResources.id.nameView));
    }
}
