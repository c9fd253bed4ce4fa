package com.evrinor.web.activity.fileplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.safe.SafeInfoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDisplayActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    // The stand-in answers text only, so the policy file it names is one already on the phone.
    private final File policy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "policy.png");

    private FileDisplayActivity openFromPolicy() throws Exception {
        server.answer("{\"/api/SafeInsurance/GetInsuranceList\": {\"status\":\"1\",\"msg\":\"\",\"data\":[{\"InsuranceNo\":\"PA-1\",\"Status\":2}]},"
                + " \"/api/SafeInsurance/GetInsuranceFile\": {\"status\":\"1\",\"msg\":\"\",\"data\":\"file://" + policy.getAbsolutePath() + "\"}}");
        SafeInfoActivity.loadSafeInfo(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        SafeInfoActivity safe = AppHost.openNext();
        safe.findViewById(R.id.seeBtn).performClick();
        return AppHost.openNext();
    }

    private void writePolicy() throws Exception {
        Bitmap page = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(policy)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** 查看 on the policy shows the policy file under the title 保单. */
    @Test
    public void policyFileIsShown() throws Exception {
        writePolicy();
        FileDisplayActivity display = openFromPolicy();
        assertEquals("保单", ((TextView) display.findViewById(R.id.mTitleView)).getText().toString());
        final LinearLayout pages = (LinearLayout) display.findViewById(R.id.pagesLayout);
        assertTrue(AppHost.until(() -> pages.getChildCount() == 1));
        assertEquals(View.GONE, display.findViewById(R.id.statusView).getVisibility());
    }

    /** A file that can't be read says so; a tap on the notice loads it again. */
    @Test
    public void unreadableFileCanBeRetried() throws Exception {
        policy.delete();
        FileDisplayActivity display = openFromPolicy();
        final TextView status = (TextView) display.findViewById(R.id.statusView);
        assertTrue(AppHost.until(() -> status.getText().toString().equals("文件打开失败，点击重试")));
        writePolicy();
        status.performClick();
        final LinearLayout pages = (LinearLayout) display.findViewById(R.id.pagesLayout);
        assertTrue(AppHost.until(() -> pages.getChildCount() == 1));
    }
}
