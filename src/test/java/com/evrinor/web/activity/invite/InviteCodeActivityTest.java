package com.evrinor.web.activity.invite;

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
import com.evrinor.web.widget.InviteShareDialogTest;

import java.io.File;
import java.util.concurrent.Callable;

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
        server.answer("{\"/api/Invite/GetShareInfo\":" + InviteShareDialogTest.SHARE + "}");
        final InviteCodeActivity card = AppHost.open(
                InviteShareDialogTest.tapSheetEntry(InviteTab.open(InviteShareDialogTest.USER), R.id.qrcodeLayout));

        assertEquals("一起来开店", ((TextView) card.findViewById(R.id.titleView)).getText().toString());
        assertEquals("邀请码:A1B2", ((TextView) card.findViewById(R.id.inviteCodeView)).getText().toString());
        assertTrue(AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) card.findViewById(R.id.qrCodeView)).getDrawable() != null;
            }
        }));

        card.findViewById(R.id.copyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.saveView).performClick();
        assertTrue(AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        String[] saved = new File(WebApplication.getInstance().getCameraPhotoDir()).list();
        assertTrue(saved != null && saved.length == 1 && saved[0].endsWith(".jpg"));
    }
}
