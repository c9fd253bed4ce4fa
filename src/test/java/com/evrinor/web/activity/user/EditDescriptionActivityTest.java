/*
 * Robolectric tests drive the shop description editor as the profile screen's description row
 * opens it. A StubServerRule answers the shop fetch, the upload token and the save path from one
 * JSON map. openFromProfile loads those answers, taps the row and returns the next activity, and
 * addPictures feeds a picker result back into the editor. One test checks that the trimmed text
 * and both the kept and the newly uploaded picture URLs reach the save request. The other covers
 * the empty-album, length, pending-upload and Back-confirmation rules.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.press;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.activity.user.UserCenterBaseInfoActivityTest.openProfile;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditDescriptionActivityTest {

    private static final String PATH = "/api/Shop/UpdateShopInfo";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private EditDescriptionActivity openFromProfile(String shop, String token) throws Exception {
        // The answers must be set before openProfile, because opening the profile fetches the
        // shop. The token part is inserted raw, so a caller can pass either an ok(...) body or a
        // refusal.
        server.answer("{\"/api/Shop/GetShop\": " + ok(shop) + ", \"/api/qiniu/gettoken\": " + token + ", \"" + PATH + "\": " + ok("null") + "}");
        openProfile().findViewById(R.id.descriptionLayout).performClick();
        return AppHost.openNext();
    }

    /** Taps the add cell and picks the pictures. */
    private static void addPictures(EditDescriptionActivity edit, String... paths) throws Exception {
        RecyclerView grid = (RecyclerView) edit.findViewById(R.id.rv_details_img);
        // Measuring and laying out by hand makes the grid bind its view holders; without this,
        // findViewHolderForAdapterPosition has nothing to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 480);
        // The add cell is taken to be the adapter's last item.
        RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        last.itemView.findViewById(R.id.img_add_details).performClick();
        // The branch runs only if the tap requested permissions. new int[3] is three zeros, and
        // zero is PERMISSION_GRANTED, so the editor sees every permission granted.
        if (shadowOf(edit).getLastRequestedPermission() != null) {
            // The phone asks for the camera and storage; the user allows them.
            AppHost.grantPictures();
            edit.onRequestPermissionsResult(2, shadowOf(edit).getLastRequestedPermission().requestedPermissions, new int[3]);
        }
        // The picker answers with a "select_result" string list, one path per chosen picture.
        Intent pick = AppHost.nextStarted();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    /** The description row saves the text and the pictures, a new one once uploaded. */
    @Test
    public void descriptionRowSavesTextAndPictures() throws Exception {
        // Pictures is a JSON array encoded inside a string and holds one URL that is already
        // stored.
        EditDescriptionActivity edit = openFromProfile("{\"ShopId\":1001,\"Description\":\"老店\",\"Pictures\":\"[\\\"https://img.example/a\\\"]\"}",
                ok("{\"Uptoken\":\"up-1\",\"Domain\":\"https://img.example/\"}"));
        EditText text = (EditText) edit.findViewById(R.id.descriptionView);
        assertEquals("老店", text(edit, R.id.descriptionView));
        // The trailing space is dropped on save, as the description assertion below shows.
        text.setText("百年老店 ");
        addPictures(edit, EditCompanyLogoActivityTest.picture("room.png"));
        // The upload is treated as done once the qiniu folder under the files dir holds exactly
        // one file with no ".part" ending.
        File stored = new File(edit.getFilesDir(), "qiniu");
        assertTrue(AppHost.until(() -> stored.list() != null && stored.list().length == 1 && !stored.list()[0].endsWith(".part")));
        AppHost.run(100);
        edit.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(edit::isFinishing));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", server.sent(PATH, "shopId"));
        assertEquals("百年老店", server.sent(PATH, "description"));
        String pictures = server.sent(PATH, "pictures");
        // The kept URL stays first, and the new one is appended as the token's Domain plus a
        // hex-and-dash name ending in _120x80.
        assertTrue(pictures, pictures.matches("\\[\"https://img.example/a\",\"https://img.example/[-0-9a-f]+_120x80\"]"));
    }

    /** An empty album ("") opens; 400 characters at most; no save without content or with an upload pending; Back asks once edited. */
    @Test
    public void editorRules() throws Exception {
        // Pictures is the empty string, and the token answer has status "0", so uploads in this
        // test never get a token.
        String shop = "{\"ShopId\":1001,\"Pictures\":\"\"}", refused = "{\"status\":\"0\",\"msg\":\"无权限\"}";
        EditDescriptionActivity edit = openFromProfile(shop, refused);
        // An untouched editor closes on Back without asking.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        edit = openFromProfile(shop, refused);
        edit.findViewById(R.id.mMenuButton).performClick();
        assertEquals("请填写商品描述或上传图片", message());
        EditText text = (EditText) edit.findViewById(R.id.descriptionView);
        // Of the 405 characters typed, the field keeps 400, and the counter reads "400/400".
        char[] long405 = new char[405];
        Arrays.fill(long405, '好');
        text.setText(new String(long405));
        assertEquals(400, text.getText().length());
        assertEquals("400/400", text(edit, R.id.inputLimitView));

        // The upload token is refused, so the picture stays unsent.
        AppHost.grantPictures();
        addPictures(edit, EditCompanyLogoActivityTest.picture("room.png"));
        // The test waits for the refused token request, then runs 300 ms so the refusal is handled
        // before saving.
        assertTrue(AppHost.until(() -> !server.requests("/api/qiniu/gettoken").isEmpty()));
        AppHost.run(300);
        edit.findViewById(R.id.mMenuButton).performClick();
        assertEquals("请等待上传完成", message());
        // Because the save was blocked on the client, the update path received no request at all.
        assertTrue(server.requests(PATH).isEmpty());

        edit.onBackPressed();
        assertEquals("退出此次编辑？", message());
        // press(false) declines the dialog, so the editor stays open; press(true) on the second
        // Back closes it.
        press(false);
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        press(true);
        assertTrue(edit.isFinishing());
    }
}
