/*
 * Robolectric test of the invite card opened from the invite tab's share sheet. It checks the
 * title and the code line, waits for the QR image to be drawn, checks that the copy view puts the
 * bare code on the clipboard, and checks that the save view writes exactly one JPEG into the app's
 * camera photo directory.
 */
package com.evrinor.web.activity.invite;

import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.fragment.InviteTab;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void cardShowsShareQrAndCodeAndSavesPicture() throws Exception {
        server.answer("{\"/api/Invite/GetShareInfo\":" + InviteTab.SHARE + "}");
        // tapSheetEntry gives the Intent that the QR entry of the invite tab's sheet starts.
        InviteCodeActivity card = AppHost.open(
                InviteTab.tapSheetEntry(InviteTab.open(InviteTab.USER), R.id.qrcodeLayout));

        expect(card, R.id.titleView, "一起来开店");
        expect(card, R.id.inviteCodeView, "邀请码:A1B2");
        // The QR image is set after opening, so the test waits until the view has a drawable.
        assertTrue(AppHost.until(() -> ((ImageView) card.findViewById(R.id.qrCodeView)).getDrawable() != null));

        card.findViewById(R.id.copyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the code itself is copied, without the 邀请码: prefix shown on screen.
        assertEquals("A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.saveView).performClick();
        assertTrue(AppHost.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        String[] saved = new File(WebApplication.getInstance().getCameraPhotoDir()).list();
        // The directory must hold exactly one file, and it must end in .jpg, so a second save
        // would fail this check.
        assertTrue(saved.length == 1 && saved[0].endsWith(".jpg"));
    }
}
