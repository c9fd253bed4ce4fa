/*
 * Opens the product detail screen from both places that lead to it, the product grid on the main
 * tab and the product manager list, and checks what it shows and what its actions send. DETAIL is
 * the shared detail answer: ShopTab.product output with its name swapped for a title plus content
 * and an image list. opened() binds the screen field to the newest activity and waits for its
 * title, so it must follow the tap that starts the screen. The second test then runs share,
 * shelve-off, edit and delete on that same screen, in turn.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.message;
import static com.evrinor.web.ScreenKit.press;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.ShopTab.*;
import static com.evrinor.web.activity.ProductItemListActivityTest.products;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import cn.com.app.base.res.R;

import com.evrinor.web.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    /**
     * The replace only takes effect if product() writes the name as '茶p1'. The title then becomes
     * 明前红茶, and Content and ImgList follow it.
     */
    static final String DETAIL = ok("/Product/GetDetail", product("p1", "1").replace("'茶p1'", "'明前红茶','Content':'一芽一叶','ImgList':['http://img/d1']"));

    @Rule
    public final StubServerRule server = new StubServerRule();

    private ProductDetailsActivity screen;

    private void opened() throws Exception {
        screen = AppHost.openNext();
        // A non-empty title shows that the GetDetail answer has been applied.
        AppHost.until(() -> text(screen, R.id.tv_product_title).length() > 0);
    }

    @Test
    public void gridProductShowsItsDetailsAndBuy() throws Exception {
        GridView grid = (GridView) tab(openMain(server, products(product("p1", "1")), DETAIL)).findViewById(R.id.gv_product_list);
        // The grid cell comes from the adapter, not from layout, so it can be clicked without
        // waiting for the grid to lay out.
        grid.getAdapter().getView(0, null, grid).performClick();
        opened();
        assertEquals("p1", server.sent("/api/Product/GetDetail", "proGuid"));
        assertEquals("明前红茶", text(screen, R.id.tv_product_title));
        // The price from product() is shown with two decimals, as 9.00.
        assertEquals("9.00", text(screen, R.id.tv_amount));
        assertEquals("一芽一叶", text(screen, R.id.tv_product_content));
        // When the screen is opened from the grid, the management menu stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.menu_layout).getVisibility());
        screen.findViewById(R.id.buy_layout).performClick();
        // Buying is confirmed only by the recharge-status request it triggers.
        assertTrue(AppHost.until(() -> server.requests("/api/Shop/GetRechargeStatus").size() > 0));
    }

    @Test
    public void listProductIsSharedShelvedEditedAndDeleted() throws Exception {
        // The Delete answer is written whole to give it the message 已删除, which the toast later
        // shows.
        final RecyclerView rows = (RecyclerView) tap(server, R.id.productmanager_layout, products(product("p1", "1")), DETAIL,
                ok("/Product/UpdateStatus", "{}"), ok("/Product/Update", "{}"), "'/api/Product/Delete':{'status':'1','msg':'已删除','data':{}}")
                .findViewById(R.id.productListView);
        AppHost.until(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.display_layout).performClick();
        opened();
        screen.findViewById(R.id.share_layout).performClick();
        AppHost.run(300);
        assertTrue(screen.findViewById(R.id.shareWeixinLayout).isShown());
        // The load count taken before shelving lets the test wait for the reload that follows the
        // status change.
        final int loads = server.requests("/api/Product/GetDetail").size();
        screen.findViewById(R.id.shelves_layout).performClick();
        assertTrue(AppHost.until(() -> server.requests("/api/Product/GetDetail").size() > loads));
        // Taking the product off the shelf sends status -1.
        assertEquals("-1", server.sent("/api/Product/UpdateStatus", "status"));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        // 编辑: the editor takes the full product and saves it as an update.
        screen.findViewById(R.id.edit_layout).performClick();
        final AddProductActivity editor = AppHost.openNext();
        final EditText name = (EditText) editor.findViewById(R.id.nameView);
        AppHost.until(() -> "明前红茶".equals(name.getText().toString()));
        name.setText("新茶");
        editor.findViewById(R.id.mMenuButton).performClick();
        assertTrue(AppHost.until(editor::isFinishing));
        // Pairs of parameter and expected value. The editor sends every field, not only the
        // renamed one, with cover and detail images as JSON arrays.
        String[] sent = {"proGuid", "p1", "proName", "新茶", "price", "9.00", "content", "一芽一叶", "status", "1",
                "coverImgs", q("['http://img/p1']"), "imgList", q("['http://img/d1']")};
        for (int i = 0; i < sent.length; i += 2) {
            assertEquals(sent[i + 1], server.sent("/api/Product/Update", sent[i]));
        }

        screen.findViewById(R.id.delete_layout).performClick();
        // A type-1 merchant's only product on the shelf: the list hands on the keep-one warning.
        assertEquals("上架商品至少保留一件，如删除则进行初始化", message());
        press(true);
        // Once the delete is confirmed, the detail screen closes itself.
        assertTrue(AppHost.until(screen::isFinishing));
        assertEquals("p1", server.sent("/api/Product/Delete", "proGuid"));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }
}
