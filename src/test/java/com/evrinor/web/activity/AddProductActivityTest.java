/*
 * Drives the add-product screen against the test server rule, checking that a picked cover must
 * finish uploading before a product can be saved and that the saved request carries the uploaded
 * address. Each test first sets the shared screen field through tap from the shop tab. The helpers
 * then find the cover list, read its first item, answer the picture picker and tap the save menu.
 * The tests cover a full save, the order of save-time checks, and a cover removed by its badge
 * after a move.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.type;
import static com.evrinor.web.ShopTab.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.com.a.a.adapter.AddProductItemAdapter;
import cn.com.app.base.res.R;

import com.evrinor.web.*;
import com.evrinor.web.model.ResponseModel.UpImage;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Set by each test before any helper runs; every helper reads through it, so calling one first
     * throws NullPointerException.
     */
    private AddProductActivity screen;

    private RecyclerView covers() {
        return (RecyclerView) screen.findViewById(R.id.coverListView);
    }

    /**
     * Reads the adapter's backing list, not a bound view, so upload fields such as the server URL
     * and up state show their latest values without a rebind.
     */
    private UpImage cover() {
        return ((AddProductItemAdapter) covers().getAdapter()).getItems().get(0);
    }

    /** Taps the covers' add cell and picks the pictures in the picker. */
    private void pickCovers(String... pictures) throws Exception {
        // Access is granted before the tap, so the next started-for-result intent read below is
        // the picker's.
        AppHost.grantPictures();
        covers().getChildAt(covers().getChildCount() - 1).findViewById(R.id.img_add_details).performClick();
        // Answers the picker's own intent with RESULT_OK and all paths at once under the
        // select_result extra.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(pictures))));
        // Waits only until a token has been asked for, so callers start with an upload under way;
        // the result of the wait is ignored, so this returns even when the upload later fails.
        AppHost.until(() -> server.requests("/api/qiniu/gettoken").size() > 0);
    }

    private void save() {
        screen.findViewById(R.id.mMenuButton).performClick();
    }

    @Test
    public void addsAProductWithItsUploadedCover() throws Exception {
        screen = tap(server, R.id.btn_add_product, TOKEN, ok("/Product/Add", "{}"));
        pickCovers(picture());
        // A non-null server URL is the sign that the upload finished; saving earlier would be
        // refused.
        assertTrue(AppHost.until(() -> cover().getServerUrl() != null));
        type(screen, R.id.nameView, "红茶");
        type(screen, R.id.priceView, "12.50");
        type(screen, R.id.contentView, "明前茶");
        save();
        assertTrue(AppHost.until(screen::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The stored file's name is the cover address with its image-domain prefix removed, and
        // the file must be non-empty, so real bytes were uploaded.
        String key = cover().getServerUrl().substring("http://img.example/".length());
        assertTrue(new File(new File(screen.getFilesDir(), "qiniu"), key).length() > 0);
        // Field and expected value pairs; status and imgList are sent though the test never types
        // them, and coverImgs is a JSON array holding the single uploaded address.
        String[] sent = {"proName", "红茶", "price", "12.50", "content", "明前茶", "status", "1", "imgList", "[]",
                "coverImgs", q("['http://img.example/" + key + "']")};
        // Steps by two so that sent[i] is a field name and sent[i + 1] its value.
        for (int i = 0; i < sent.length; i += 2) {
            assertEquals(sent[i + 1], server.sent("/api/Product/Add", sent[i]));
        }
    }

    @Test
    public void savingNeedsANameAndUploadedCovers() throws Exception {
        // No product answer is registered, so the final request count shows that none of the saves
        // reached the server.
        screen = tap(server, R.id.btn_add_product, TOKEN.replace("'up'", "''"));
        save();
        // The name is checked before the covers: with neither present, only the name prompt shows.
        assertEquals("请输入商品名称", message());
        type(screen, R.id.nameView, "红茶");
        // The cloud refuses the empty upload token (401): the picture stays local, saving waits.
        pickCovers(picture());
        AppHost.run(1000);
        assertNull(cover().getServerUrl());
        // After the failed upload the item keeps its local file, has no server URL, and its up
        // state stays 0.
        assertEquals(0, cover().getUpStates());
        save();
        assertEquals("请等待图片上传完成", message());
        // Its badge takes it out, leaving the add cell.
        covers().getChildAt(0).findViewById(R.id.badge_delete).performClick();
        AppHost.run(200);
        // One item left: the add cell, with the picture gone.
        assertEquals(1, covers().getAdapter().getItemCount());
        save();
        // With a name but no cover, the cover prompt now shows instead of the wait prompt.
        assertEquals("请上传商品封面", message());
        assertEquals(0, server.requests("/api/Product/Add").size());
    }

    /** After a long-press drag, a cover's badge takes out that cover, not the one first bound there. */
    @Test
    public void badgeOfADraggedCoverTakesOutThatCover() throws Exception {
        // The blanked token keeps both pictures local, so the check can go by file paths alone.
        screen = tap(server, R.id.btn_add_product, TOKEN.replace("'up'", "''"));
        String first = picture(), second = picture();
        pickCovers(first, second);
        AppHost.run(1000);
        AddProductItemAdapter adapter = (AddProductItemAdapter) covers().getAdapter();
        // Calls the adapter's move callback directly, as a finished drag would, swapping positions
        // 0 and 1.
        adapter.onItemMove(0, 1);
        AppHost.run(200);
        // The holder now at position 1 shows the first picture, so its badge must remove the first
        // picture, not the second.
        covers().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.badge_delete).performClick();
        AppHost.run(200);
        assertEquals(second, adapter.getItems().get(0).getFilePath());
        // A null file path at index 1 is the add cell, so exactly one picture is left.
        assertNull(adapter.getItems().get(1).getFilePath());
    }
}
