package com.evrinor.web.activity;

import static com.evrinor.web.fragment.TabIndexFragmentTest.answerDialog;
import static com.evrinor.web.fragment.TabIndexFragmentTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.fragment.TabIndexFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductItemListActivityTest {

    static final String LIST = "/api/Product/GetList";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private ProductItemListActivity screen;
    private RecyclerView list;

    static String product(String guid, String status) {
        return "{\"ProGuid\":\"" + guid + "\",\"ProName\":\"茶" + guid + "\",\"Price\":9,\"Status\":\"" + status
                + "\",\"ShopId\":\"1001\",\"CoverImgs\":[\"http://img/" + guid + "\"],\"ProductUrl\":\"http://shop/p?pid=" + guid + "\"}";
    }

    static String answers(String rows, String more) {
        return "\"" + LIST + "\":{\"status\":\"1\",\"msg\":\"\",\"data\":[" + rows + "]}" + more;
    }

    private static final String DONE = ",\"/api/Product/UpdateStatus\":{\"status\":\"1\",\"msg\":\"\"}"
            + ",\"/api/Product/Delete\":{\"status\":\"1\",\"msg\":\"删除成功\"}"
            + ",\"/api/Product/UpdateStatus4Many\":{\"status\":\"1\"},\"/api/Product/Sort\":{\"status\":\"1\"}";

    /** From the first tab's 商品管理, with the shop's products answered. */
    private void open(String rows) throws Exception {
        View tab = TabIndexFragmentTest.tab(TabIndexFragmentTest.openMain(server, answers(rows, DONE)));
        tab.findViewById(R.id.productmanager_layout).performClick();
        screen = AppHost.openNext();
        list = (RecyclerView) screen.findViewById(R.id.productListView);
        awaitRows(rows.isEmpty() ? 0 : rows.split("ProGuid").length - 1);
    }

    private void awaitRows(final int count) throws Exception {
        AppHost.until(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        AppHost.run(200);
    }

    private View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    private int requests(String path) throws Exception {
        return server.requests(path).size();
    }

    private void drag(int fromY, int toY) {
        View ptr = screen.findViewById(R.id.ptr_layout);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void showsTheShopsProductsFromTheTab() throws Exception {
        open(product("p1", "1") + "," + product("p2", "1"));
        assertEquals("1", server.sent(LIST, "status"));
        assertEquals("1", server.sent(LIST, "pageIndex"));
        assertEquals("20", server.sent(LIST, "pageSize"));
        assertEquals("茶p2", ((TextView) row(1, R.id.tv_product_name)).getText().toString());

        screen.findViewById(R.id.offShelfTabView).performClick();
        AppHost.until(() -> "-1".equals(server.sent(LIST, "status")));
        assertEquals("-1", server.sent(LIST, "status"));
    }

    @Test
    public void pullUpAddsTheNextPageUntilAnEmptyOneAndPullDownStartsOver() throws Exception {
        open(product("p1", "1") + "," + product("p2", "1"));
        server.answer("{" + answers(product("p3", "1"), "") + "}");
        drag(280, 20);
        awaitRows(3);
        assertEquals("2", server.sent(LIST, "pageIndex"));

        server.answer("{" + answers("", "") + "}");
        list.scrollBy(0, 1000);
        drag(280, 20);
        assertTrue(AppHost.until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", server.sent(LIST, "pageIndex"));
        assertEquals(3, list.getAdapter().getItemCount());

        server.answer("{" + answers(product("p9", "1"), "") + "}");
        list.scrollBy(0, -1000);
        drag(20, 300);
        awaitRows(1);
        assertEquals("1", server.sent(LIST, "pageIndex"));
    }

    @Test
    public void shelvingAndDeletingAskFirst() throws Exception {
        open(product("p1", "-1") + "," + product("p2", "-1"));
        row(0, R.id.shelves_layout).performClick();
        assertEquals("确认上架", dialogText());
        answerDialog(false);
        AppHost.run(300);
        assertEquals(0, requests("/api/Product/UpdateStatus"));

        int lists = requests(LIST);
        row(0, R.id.shelves_layout).performClick();
        answerDialog(true);
        AppHost.until(() -> requests(LIST) > lists);
        assertEquals("p1", server.sent("/api/Product/UpdateStatus", "proGuid"));
        assertEquals("1", server.sent("/api/Product/UpdateStatus", "status"));
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());

        row(1, R.id.delete_layout).performClick();
        assertEquals("确认删除?", dialogText());
        answerDialog(true);
        awaitRows(1);
        assertEquals("p2", server.sent("/api/Product/Delete", "proGuid"));
        assertEquals("茶p1", ((TextView) row(0, R.id.tv_product_name)).getText().toString());
    }

    @Test
    public void moreActionsShareTakeOffAndDeleteAfterAsking() throws Exception {
        open(product("p1", "1"));
        row(0, R.id.more_view).performClick();
        screen.findViewById(R.id.share_view).performClick();
        AppHost.run(700);
        assertTrue(screen.findViewById(R.id.shareWeixinLayout).isShown());
        screen.findViewById(R.id.cancelBtn).performClick();
        AppHost.run(700);

        int lists = requests(LIST);
        row(0, R.id.more_view).performClick();
        screen.findViewById(R.id.unshelves_view).performClick();
        assertEquals("确认下架", dialogText());
        answerDialog(true);
        AppHost.until(() -> requests(LIST) > lists);
        assertEquals("-1", server.sent("/api/Product/UpdateStatus", "status"));
        AppHost.run(700);

        row(0, R.id.more_view).performClick();
        screen.findViewById(R.id.del_view).performClick();
        assertEquals("确认删除?", dialogText());
        answerDialog(true);
        AppHost.until(() -> requests("/api/Product/Delete") > 0);
        assertEquals("p1", server.sent("/api/Product/Delete", "proGuid"));
    }

    @Test
    public void selectedProductsGoOffTogetherAndSortingSavesTheOrder() throws Exception {
        open(product("p1", "1") + "," + product("p2", "1"));
        screen.findViewById(R.id.batchView).performClick();
        screen.findViewById(R.id.batchShelveView).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        row(0, R.id.display_layout).performClick();
        row(1, R.id.display_layout).performClick();
        screen.findViewById(R.id.batchShelveView).performClick();
        assertEquals("确认下架所选商品?", dialogText());
        answerDialog(true);
        AppHost.until(() -> requests("/api/Product/UpdateStatus4Many") > 0);
        assertEquals("[\"p1\",\"p2\"]", server.sent("/api/Product/UpdateStatus4Many", "proGuids"));
        assertEquals("-1", server.sent("/api/Product/UpdateStatus4Many", "status"));
        awaitRows(2);

        screen.findViewById(R.id.sortView).performClick();
        AppHost.run(200);
        row(1, R.id.sortTopView).performClick();
        AppHost.run(200);
        screen.findViewById(R.id.sortSaveView).performClick();
        AppHost.until(() -> requests("/api/Product/Sort") > 0);
        assertEquals("[\"p2\",\"p1\"]", server.sent("/api/Product/Sort", "sortedProGuids"));
    }
}
