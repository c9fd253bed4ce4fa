package com.evrinor.dh.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.evrinor.web.AppHost;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.StubServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AvatarUploaderTest {

    private static final String TOKEN = "\"/api/qiniu/gettoken\": {\"status\":\"1\",\"msg\":\"\",\"data\":{\"Uptoken\":\"%s\",\"Domain\":\"https://img.example/\"}}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final List<String> results = new ArrayList<>();

    /** Uploads a few bytes as shop 1001's logo, until the progress dialog closes. */
    private void upload() throws Exception {
        upload(new byte[]{1, 2, 3});
    }

    /** Uploads the bytes (null: none came back from the crop) as shop 1001's logo, until the progress dialog closes. */
    private void upload(byte[] data) throws Exception {
        Activity activity = ScreenKit.host();
        AvatarUploader uploader = new AvatarUploader(activity, data, new AvatarUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                results.add(url);
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        }, true);
        uploader.setUserId(1001);
        uploader.startUpload();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.until(() -> !progress.isShowing()));
        AppHost.run(100);
    }

    /** Token refused: nothing happens; storage refused: 上传出错; naming refused: 上传失败. */
    @Test
    public void eachUploadStepDecidesTheOutcome() throws Exception {
        server.answer("{\"/api/qiniu/gettoken\": {\"status\":\"0\",\"msg\":\"无权限\"}}");
        upload();
        assertTrue(results.isEmpty());
        assertTrue(server.requests("/api/Shop/UpdateShopInfo").isEmpty());

        server.answer("{" + String.format(TOKEN, "") + "}");
        upload();
        assertEquals("[failed]", results.toString());
        assertEquals("上传出错", ScreenKit.message());
        assertTrue(server.requests("/api/Shop/UpdateShopInfo").isEmpty());

        // Storage refusing for another reason (no bytes: -4) is as much an error: no URL is named.
        results.clear();
        server.answer("{" + String.format(TOKEN, "up-1") + "}");
        upload(null);
        assertEquals("[failed]", results.toString());
        assertTrue(server.requests("/api/Shop/UpdateShopInfo").isEmpty());

        results.clear();
        server.answer("{" + String.format(TOKEN, "up-1") + ", \"/api/Shop/UpdateShopInfo\": {\"httpStatus\":400,\"body\":{\"Message\":\"bad\"}}}");
        upload();
        assertEquals("[failed]", results.toString());
        assertEquals("上传失败", ScreenKit.message());
    }
}
