package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.com.a.a.adapter.AddProductItemAdapter;
import cn.com.app.base.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.TabIndexFragmentTest;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {

    public static final String TOKEN = "\"/api/qiniu/gettoken\":{\"status\":\"1\",\"data\":{\"Uptoken\":\"up\",\"Domain\":\"http://img.example/\"}}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private AddProductActivity screen;

    /** Opens the editor from the first tab's 添加商品. */
    private void openFromTab(String answers) throws Exception {
        View tab = TabIndexFragmentTest.tab(TabIndexFragmentTest.openMain(server, answers));
        tab.findViewById(R.id.btn_add_product).performClick();
        screen = AppHost.openNext();
    }

    /** Taps a grid's add cell and picks the given pictures in the picker. */
    private void pick(int grid, String... paths) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = (RecyclerView) screen.findViewById(grid);
        View cell = list.getChildAt(list.getChildCount() - 1);
        cell.findViewById(R.id.img_add_details).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(paths))));
        AppHost.run(200);
    }

    public static String picture() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The server URL of a grid's picture, once uploaded. */
    private String uploaded(int grid, int index) {
        RecyclerView list = (RecyclerView) screen.findViewById(grid);
        return ((AddProductItemAdapter) list.getAdapter()).getItems().get(index).getServerUrl();
    }

    private void fill(String name, String price, String text) {
        ((EditText) screen.findViewById(R.id.nameView)).setText(name);
        ((EditText) screen.findViewById(R.id.priceView)).setText(price);
        ((EditText) screen.findViewById(R.id.contentView)).setText(text);
    }

    private void save() {
        screen.findViewById(R.id.mMenuButton).performClick();
    }

    @Test
    public void addsAProductWithItsUploadedCover() throws Exception {
        openFromTab(TOKEN + ",\"/api/Product/Add\":{\"status\":\"1\",\"data\":{}}");
        pick(R.id.coverListView, picture());
        assertTrue(AppHost.until(() -> uploaded(R.id.coverListView, 0) != null));
        fill("红茶", "12.50", "明前茶");
        save();
        AppHost.until(() -> server.requests("/api/Product/Add").size() > 0);
        assertEquals("红茶", server.sent("/api/Product/Add", "proName"));
        assertEquals("12.50", server.sent("/api/Product/Add", "price"));
        assertEquals("明前茶", server.sent("/api/Product/Add", "content"));
        assertEquals("1", server.sent("/api/Product/Add", "status"));
        assertEquals("[]", server.sent("/api/Product/Add", "imgList"));
        String cover = JsonParser.parseString(server.sent("/api/Product/Add", "coverImgs")).getAsJsonArray().get(0).getAsString();
        assertTrue(cover, cover.startsWith("http://img.example/"));
        File stored = new File(new File(screen.getFilesDir(), "qiniu"), cover.substring("http://img.example/".length()));
        assertTrue(stored.length() > 0);
        assertTrue(AppHost.until(screen::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsAProductFromTheListWithItsFullDetails() throws Exception {
        String product = ProductItemListActivityTest.product("p1", "1");
        View tab = TabIndexFragmentTest.tab(TabIndexFragmentTest.openMain(server, ProductItemListActivityTest.answers(product,
                ",\"/api/Product/GetDetail\":{\"status\":\"1\",\"data\":" + product.replace("}", ",\"Content\":\"旧\",\"ImgList\":[\"http://img/d1\"]}")
                + "},\"/api/Product/Update\":{\"status\":\"1\",\"data\":{}}")));
        tab.findViewById(R.id.productmanager_layout).performClick();
        final RecyclerView rows = (RecyclerView) AppHost.<Activity>openNext().findViewById(R.id.productListView);
        AppHost.until(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.edit_layout).performClick();
        screen = AppHost.openNext();
        final EditText text = (EditText) screen.findViewById(R.id.contentView);
        AppHost.until(() -> "旧".equals(text.getText().toString()));
        ((EditText) screen.findViewById(R.id.nameView)).setText("新茶");
        save();
        AppHost.until(() -> server.requests("/api/Product/Update").size() > 0);
        assertEquals("p1", server.sent("/api/Product/Update", "proGuid"));
        assertEquals("新茶", server.sent("/api/Product/Update", "proName"));
        assertEquals("9.00", server.sent("/api/Product/Update", "price"));
        assertEquals("[\"http://img/p1\"]", server.sent("/api/Product/Update", "coverImgs"));
        assertEquals("[\"http://img/d1\"]", server.sent("/api/Product/Update", "imgList"));
        assertEquals("1", server.sent("/api/Product/Update", "status"));
    }

    @Test
    public void savingNeedsANameAndUploadedCovers() throws Exception {
        openFromTab(TOKEN.replace("\"up\"", "\"\""));
        save();
        assertEquals("请输入商品名称", TabIndexFragmentTest.dialogText());
        fill("红茶", "", "");
        // The cloud refuses an empty upload token (401): the picture stays local, so saving waits.
        pick(R.id.coverListView, picture());
        AppHost.until(() -> server.requests("/api/qiniu/gettoken").size() > 0);
        AppHost.run(1000);
        assertNull(uploaded(R.id.coverListView, 0));
        assertEquals(0, ((AddProductItemAdapter) ((RecyclerView) screen.findViewById(R.id.coverListView)).getAdapter()).getItems().get(0).getUpStates());
        save();
        assertEquals("请等待图片上传完成", TabIndexFragmentTest.dialogText());
        // Its badge takes it out again, leaving the add cell.
        RecyclerView covers = (RecyclerView) screen.findViewById(R.id.coverListView);
        covers.getChildAt(0).findViewById(R.id.badge_delete).performClick();
        AppHost.run(200);
        assertEquals(1, covers.getAdapter().getItemCount());
        save();
        assertEquals("请上传商品封面", TabIndexFragmentTest.dialogText());
        assertEquals(0, server.requests("/api/Product/Add").size());
    }
}
