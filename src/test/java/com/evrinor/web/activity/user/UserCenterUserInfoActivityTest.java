/*
 * Tests the account screen opened with a user-center record (name and mobile) for a user who is
 * signed in with avatar old.jpg, and the three flows that its rows start. Each test taps a row,
 * drives the screen or dialog that opens, and hands the result back to the account screen. It then
 * checks both what the stub server received and what the app state shows afterwards. A picked and
 * cropped picture becomes the new avatar. A new mobile must pass ID-number and SMS-code checks
 * before it is sent. A new password is validated, sent hashed and kept locally.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account screen as the tab's account row opens it (start with the account), and its rows. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterUserInfoActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private UserCenterUserInfoActivity screen;

    @Before
    public void openAccount() throws Exception {
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"Avatar\":\"old.jpg\"}");
        UserCenterUserInfoActivity.start(host(), new Gson().fromJson("{\"Name\":\"张三\",\"Mobile\":\"13800001234\"}", UserCenterInfo.class));
        screen = AppHost.openNext();
    }

    /**
     * Clicks a row and returns the intent the screen started for a result, so the test can either
     * answer it with receiveResult or open it as a real screen.
     */
    private Intent tap(int row) {
        click(screen, row);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        // The token answer supplies the upload domain that the final avatar URL must start with.
        server.answer("{\"/api/qiniu/gettoken\":" + ok("{\"Uptoken\":\"up\",\"Domain\":\"https://img.example/\"}")
                + ",\"/api/Account/UpdateAvatar\":" + ok("null") + "}");
        // A real 300x200 PNG is written into the app's files directory, so the crop step has a
        // picture it can decode.
        File picture = new File(screen.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pictures permission is granted before the tap, so the avatar row starts the picker
        // that tap then reads.
        AppHost.grantPictures();
        Intent pick = tap(AppResources.id.avatarLayout);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The picker's answer carries the chosen paths under select_result. The account screen
        // reacts by starting the clip screen for a result, which is read next.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent clipRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity clip = AppHost.open(clipRequest);
        // The clip screen's menu button confirms the crop, and returnResult delivers that result
        // to the account screen, which starts the upload.
        click(clip, AppResources.id.mMenuButton);
        returnResult(screen, clip);

        // The upload and the avatar update finish asynchronously, so the test waits until the
        // stored avatar is no longer old.jpg.
        AppHost.until(() -> !"old.jpg".equals(WebApplication.getInstance().getUserDetailInfo().getAvatar()));
        String url = server.sent("/api/Account/UpdateAvatar", "avatar");
        // The URL sent to UpdateAvatar is the same one the signed-in user now holds, and it starts
        // with the domain from the token answer.
        assertEquals(url, WebApplication.getInstance().getUserDetailInfo().getAvatar());
        assertTrue(url, url.startsWith("https://img.example/"));
    }

    @Test
    public void changedMobileIsCheckedSentAndComesBack() throws Exception {
        server.answer("{\"/api/SMS/SendSMS\":" + ok("\"\"") + ",\"/api/Account/UpdateMobile\":" + ok("null") + "}");
        Intent request = tap(AppResources.id.mobileLayout);
        EditMobileActivity edit = AppHost.open(request);
        // This ID number has 17 digits, so the next click is refused with the ID-number message.
        type(edit, AppResources.id.idNumberView, "11010119900307451");
        type(edit, AppResources.id.newMobileView, "13900005678");
        click(edit, AppResources.id.nextView);
        assertEquals("请输入正确的身份证号", message());
        // With the 18-digit number the click opens the code dialog and sends the SMS to the new
        // mobile.
        type(edit, AppResources.id.idNumberView, "110101199003074514");
        click(edit, AppResources.id.nextView);
        Dialog code = ShadowDialog.getLatestDialog();
        AppHost.until(() -> !server.requests("/api/SMS/SendSMS").isEmpty());
        assertEquals("13900005678", server.sent("/api/SMS/SendSMS", "mobile"));
        // A 3-digit code is refused in the dialog's warning text; the 6-digit code below goes
        // through.
        type(code, AppResources.id.VcodeTxt, "123");
        click(code, AppResources.id.upCodeBtn);
        assertEquals("验证码格式有误，请重试", text(code, AppResources.id.warningtxt));
        type(code, AppResources.id.VcodeTxt, "123456");
        click(code, AppResources.id.upCodeBtn);
        // The edit screen finishing marks the update as done. One UpdateMobile request carries the
        // ID number, the code, and the same serial that the SendSMS request carried.
        AppHost.until(() -> edit.isFinishing());
        assertEquals(1, server.requests("/api/Account/UpdateMobile").size());
        assertEquals("110101199003074514", server.sent("/api/Account/UpdateMobile", "idNumber"));
        assertEquals("123456", server.sent("/api/Account/UpdateMobile", "newSmsCode"));
        assertEquals(server.sent("/api/SMS/SendSMS", "smsSN"), server.sent("/api/Account/UpdateMobile", "newSmsSN"));

        // Handing the edit screen's result back is what makes the account screen show the new
        // mobile.
        returnResult(screen, edit);
        assertEquals("13900005678", text(screen, AppResources.id.mobileView));
    }

    @Test
    public void passwordIsCheckedThenSentHashedAndKept() throws Exception {
        server.answer("{\"/api/Account/UpdatePassword\":" + ok("null") + "}");
        // The old password is stored first, so the last assertion proves it was replaced.
        UserPrefs.savePassword(screen, "old123");
        click(screen, AppResources.id.editPwdLayout);
        EditPwdActivity edit = AppHost.openNext();
        // Each row holds a password, its confirmation and the expected message. The rows cover
        // fewer than 6 characters, a space, Chinese characters, a mismatch, and finally a valid
        // pair whose null means no message is checked right away.
        String[][] entries = {{"12345", "12345", "密码长度要>=6位"}, {"abc 123", "abc 123", "密码不允许使用空格"},
                {"密码abc123", "密码abc123", "密码不能包含中文"}, {"abc123", "abc124", "两次输入的密码不一致"}, {"new456", "new456", null}};
        for (String[] entry : entries) {
            type(edit, AppResources.id.passwordView, entry[0]);
            type(edit, AppResources.id.confirmView, entry[1]);
            click(edit, AppResources.id.saveView);
            if (entry[2] != null) {
                assertEquals(entry[2], message());
            }
        }
        // Only the valid pair leads to a request; the edit screen finishes once it succeeds and
        // shows the success message.
        AppHost.until(() -> edit.isFinishing());
        assertEquals("密码修改成功", message());
        // The server gets the HashUtil digest, while UserPrefs keeps the plain new password.
        assertEquals(HashUtil.digest("new456"), server.sent("/api/Account/UpdatePassword", "password"));
        assertEquals("new456", UserPrefs.getPassword(screen));
    }
}
