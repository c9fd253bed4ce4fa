package com.evrinor.web.activity;

import static com.evrinor.web.activity.ProductItemListActivityTest.answers;
import static com.evrinor.web.activity.ProductItemListActivityTest.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.app.base.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.TabIndexFragmentTest;
import com.evrinor.web.model.ResponseModel.ProductInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static String detail(String status) {
        return ",\"/api/Product/GetDetail\":{\"status\":\"1\",\"data\":"
                + product("p1", status).replace("\"ProName\":\"茶p1\"", "\"ProName\":\"明前红茶\",\"Content\":\"一芽一叶\"") + "}";
    }

    private ProductDetailsActivity waitLoaded(final ProductDetailsActivity screen) throws Exception {
        AppHost.until(() -> ((TextView) screen.findViewById(R.id.tv_product_title)).getText().length() > 0);
        return screen;
    }

    @Test
    public void gridProductShowsItsDetailsAndBuy() throws Exception {
        View tab = TabIndexFragmentTest.tab(TabIndexFragmentTest.openMain(server, answers(product("p1", "1"), detail("1"))));
        GridView grid = (GridView) tab.findViewById(R.id.gv_product_list);
        grid.getAdapter().getView(0, null, grid).performClick();
        ProductDetailsActivity screen = waitLoaded(AppHost.<ProductDetailsActivity>openNext());
        assertEquals("p1", server.sent("/api/Product/GetDetail", "proGuid"));
        assertEquals("明前红茶", ((TextView) screen.findViewById(R.id.tv_product_title)).getText().toString());
        assertEquals("9.00", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("一芽一叶", ((TextView) screen.findViewById(R.id.tv_product_content)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.menu_layout).getVisibility());

        screen.findViewById(R.id.buy_layout).performClick();
        assertTrue(AppHost.until(() -> server.requests("/api/Shop/GetRechargeStatus").size() > 0));
    }

    @Test
    public void listProductIsSharedShelvedEditedAndDeleted() throws Exception {
        View tab = TabIndexFragmentTest.tab(TabIndexFragmentTest.openMain(server, answers(product("p1", "1"), detail("1")
                + ",\"/api/Product/UpdateStatus\":{\"status\":\"1\"},\"/api/Product/Delete\":{\"status\":\"1\",\"msg\":\"已删除\"}")));
        tab.findViewById(R.id.productmanager_layout).performClick();
        final RecyclerView rows = (RecyclerView) AppHost.<ProductItemListActivity>openNext().findViewById(R.id.productListView);
        AppHost.until(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.display_layout).performClick();
        final ProductDetailsActivity screen = waitLoaded(AppHost.<ProductDetailsActivity>openNext());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.menu_layout).getVisibility());

        screen.findViewById(R.id.share_layout).performClick();
        AppHost.run(300);
        assertTrue(screen.findViewById(R.id.shareWeixinLayout).isShown());

        int loads = server.requests("/api/Product/GetDetail").size();
        screen.findViewById(R.id.shelves_layout).performClick();
        AppHost.until(() -> server.requests("/api/Product/GetDetail").size() > loads);
        assertEquals("-1", server.sent("/api/Product/UpdateStatus", "status"));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.edit_layout).performClick();
        Intent edit = AppHost.nextStarted();
        assertEquals(AddProductActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("p1", ((ProductInfo) edit.getSerializableExtra("tag_data")).getProGuid());

        screen.findViewById(R.id.delete_layout).performClick();
        // A type-1 merchant's only product on the shelf: the list hands on the keep-one warning.
        assertEquals("上架商品至少保留一件，如删除则进行初始化", TabIndexFragmentTest.dialogText());
        TabIndexFragmentTest.answerDialog(true);
        assertTrue(AppHost.until(screen::isFinishing));
        assertEquals("p1", server.sent("/api/Product/Delete", "proGuid"));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }
}
