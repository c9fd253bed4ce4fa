/*
 * Drives the product manager list: paging by pulling at either end, the off-shelf tab's shelve and
 * delete, the more menu's actions, batch take-off and sorting. open() pushes a product page plus
 * answers for each write the list makes, keeps the screen and its RecyclerView in fields, and
 * waits for the rows. row, rows, requests and pull all work on those fields, so open() must run
 * first in each test. Most steps confirm a dialog and then wait for the list to be requested
 * again, which shows that the action finished.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.ShopTab.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.R;

import com.evrinor.web.*;

import org.junit.*;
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

    static String products(String... rows) {
        // Builds the GetList answer holding the given product rows as one JSON array; with no rows
        // it is an empty page.
        return ok("/Product/GetList", "[" + String.join(",", rows) + "]");
    }

    private void open(String... rows) throws Exception {
        screen = tap(server, R.id.productmanager_layout, products(rows), ok("/Product/UpdateStatus", "{}"), ok("/Product/Delete", "{}"),
                ok("/Product/UpdateStatus4Many", "{}"), ok("/Product/Sort", "{}"));
        list = (RecyclerView) screen.findViewById(R.id.productListView);
        rows(rows.length);
    }

    private void rows(final int count) throws Exception {
        // The adapter count and the laid-out children must both match, so that row(i, …) can read
        // child views; the extra run lets pending work settle.
        AppHost.until(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        AppHost.run(200);
    }

    private View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    private int requests(String path) throws Exception {
        return server.requests(path).size();
    }

    /** Answers the next page, scrolls to the list's end and pulls on. */
    private void pull(int fromY, int toY, String... rows) throws Exception {
        // The next page replaces the server's answers and is wrapped in braces as a whole answer
        // set.
        server.answer(q("{" + products(rows) + "}"));
        // First scrolls to the end the drag starts from: down for a pull up (fromY > toY) that
        // loads more, up for a pull down that refreshes.
        list.scrollBy(0, fromY > toY ? 1000 : -1000);
        drag(screen.findViewById(R.id.ptr_layout), fromY, toY);
    }

    @Test
    public void listsTheProductsAPageAtATime() throws Exception {
        open(product("p1", "1"), product("p2", "1"));
        // The first load asks for on-shelf products (status 1), 20 per page.
        assertEquals("1", server.sent(LIST, "status"));
        assertEquals("20", server.sent(LIST, "pageSize"));
        assertEquals("茶p2", ((TextView) row(1, R.id.tv_product_name)).getText().toString());
        // Pulling up from 280 to 20 loads page 2 and appends it: 2 rows plus p3 give 3.
        pull(280, 20, product("p3", "1"));
        rows(3);
        assertEquals("2", server.sent(LIST, "pageIndex"));
        // An empty page 3 leaves the list at 3 rows and shows the no-more toast.
        pull(280, 20);
        assertTrue(AppHost.until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", server.sent(LIST, "pageIndex"));
        assertEquals(3, list.getAdapter().getItemCount());
        // Pulling down refreshes from page 1 and replaces the rows, so only p9 remains.
        pull(20, 300, product("p9", "1"));
        rows(1);
        assertEquals("1", server.sent(LIST, "pageIndex"));
    }

    @Test
    public void offShelfProductsAreShelvedAndDeletedAfterAsking() throws Exception {
        open(product("p1", "-1"), product("p2", "-1"));
        click(screen, R.id.offShelfTabView);
        rows(2);
        assertEquals("-1", server.sent(LIST, "status"));
        row(0, R.id.shelves_layout).performClick();
        assertEquals("确认上架", message());
        // Refusing the dialog sends no status change.
        press(false);
        AppHost.run(300);
        assertEquals(0, requests("/api/Product/UpdateStatus"));
        // The list count taken before confirming lets the test wait for the reload.
        final int lists = requests(LIST);
        row(0, R.id.shelves_layout).performClick();
        press(true);
        AppHost.until(() -> requests(LIST) > lists);
        assertEquals("p1", server.sent("/api/Product/UpdateStatus", "proGuid"));
        assertEquals("1", server.sent("/api/Product/UpdateStatus", "status"));
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        // After the reload the tab again shows two rows, because the stub answers with the same
        // page.
        rows(2);
        row(1, R.id.delete_layout).performClick();
        assertEquals("确认删除?", message());
        press(true);
        rows(1);
        assertEquals("p2", server.sent("/api/Product/Delete", "proGuid"));
    }

    @Test
    public void moreActionsTakeOffAndDeleteAfterAsking() throws Exception {
        open(product("p1", "1"));
        int[] actions = {R.id.unshelves_view, R.id.del_view};
        String[] asks = {"确认下架", "确认删除?"};
        String[] paths = {"/api/Product/UpdateStatus", "/api/Product/Delete"};
        for (int i = 0; i < 2; i++) {
            // A long run between rounds lets the previous action settle before the menu is opened
            // again.
            AppHost.run(700);
            final int lists = requests(LIST);
            row(0, R.id.more_view).performClick();
            click(screen, actions[i]);
            assertEquals(asks[i], message());
            press(true);
            assertTrue(AppHost.until(() -> requests(LIST) > lists));
            assertEquals("p1", server.sent(paths[i], "proGuid"));
        }
        // The take-off in the first round sent status -1.
        assertEquals("-1", server.sent("/api/Product/UpdateStatus", "status"));
    }

    @Test
    public void selectedProductsGoOffTogetherAndSortingSavesTheOrder() throws Exception {
        open(product("p1", "1"), product("p2", "1"));
        click(screen, R.id.batchView);
        row(0, R.id.display_layout).performClick();
        row(1, R.id.display_layout).performClick();
        // With both rows selected, one batch request carries both ids.
        click(screen, R.id.batchShelveView);
        assertEquals("确认下架所选商品?", message());
        press(true);
        AppHost.until(() -> requests("/api/Product/UpdateStatus4Many") > 0);
        assertEquals(q("['p1','p2']"), server.sent("/api/Product/UpdateStatus4Many", "proGuids"));
        assertEquals("-1", server.sent("/api/Product/UpdateStatus4Many", "status"));
        rows(2);
        click(screen, R.id.sortView);
        AppHost.run(200);
        // Moving row 1 to the top swaps the two products, so the saved order is p2 then p1.
        row(1, R.id.sortTopView).performClick();
        AppHost.run(200);
        click(screen, R.id.sortSaveView);
        AppHost.until(() -> requests("/api/Product/Sort") > 0);
        assertEquals(q("['p2','p1']"), server.sent("/api/Product/Sort", "sortedProGuids"));
    }
}
