/*
 * Opens a category's shop list from the category grid and checks its paging against the stub
 * server: each request's pageIndex, rows appended on pull-up, a toast once an empty page comes
 * back, and pull-down starting over at page 1 with the rows replaced. Each later answer set
 * replaces the one before it, so every page after that point follows whichever answer is current.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessShopListActivityTest {

    static final String PATH = "/api/BusinessShop/GetListByCategoryId";
    /**
     * One page holding the single shop SHOP.
     */
    static final String PAGE = ok("[" + Shops.SHOP + "]");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** 面馆 tapped on its category's page: its shops. */
    private BusinessShopListActivity open() throws Exception {
        // PATH.substring(4) drops the four characters "/api", giving the key the answers use.
        BusinessCategoryTwoActivity two = BusinessCategoryTwoActivityTest.open(server, ok("[{\"Id\":101,\"CategoryName\":\"面馆\"}]"), PATH.substring(4), PAGE);
        Shops.tapCell(two.findViewById(R.id.mGridViewPager), "面馆");
        return AppHost.openNext();
    }

    /**
     * The pageIndex sent in the request with this zero-based number.
     */
    private String page(int request) throws Exception {
        return server.field(PATH, request, "pageIndex");
    }

    /** The user scrolls to the end of the list and pulls up. */
    private static void pullUp(ListView list, View ptr) {
        // Scrolls far enough to put the end of a one- or two-row list in view, then drags from y
        // 600 up to y 100.
        list.scrollListBy(1000);
        AppHost.run(40);
        drag(ptr, 600, 100);
    }

    /** Page by page: pull-up asks for the next page (none after an empty one), pull-down starts again; a row opens the shop. */
    @Test
    public void categoryShopsPageByPageAndARowOpensTheShop() throws Exception {
        BusinessShopListActivity screen = open();
        assertEquals("面馆", text(screen, R.id.mTitleView));
        assertEquals("101", server.sent(PATH, "categoryId"));
        View ptr = screen.findViewById(R.id.ptrlistview);
        ListView list = list(screen);
        assertEquals("老街面馆", text(row(list, 0), R.id.shopNameView));
        assertEquals("1", page(0));
        pullUp(list, ptr);
        server.await(PATH, 2);
        assertEquals("2", page(1));
        // The second page's shop is added after the first: two rows.
        assertEquals(2, rows(list).getCount());

        server.answer(Shops.answers(PATH.substring(4), ok("[]")));
        pullUp(list, ptr);
        server.await(PATH, 3);
        // An empty page still costs a request, after which 没有更多了 is toasted.
        assertEquals("3", page(2));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        server.answer(Shops.answers(PATH.substring(4), PAGE));
        list.scrollListBy(-1000);
        // Dragging down from y 100 to y 700 at the top of the list is the refresh.
        drag(ptr, 100, 700);
        server.await(PATH, 4);
        assertEquals("1", page(3));
        // The refreshed page replaces the rows rather than adding to them.
        assertEquals(1, rows(list).getCount());

        row(list, 0).performClick();
        BusinessShopDetailActivity detail = AppHost.openNext();
        // Opening the row asks for the shop's images by its Id, 31.
        assertEquals("31", server.sent("/api/BusinessShop/GetBusinessImg", "id"));
        assertEquals(31, ((BusinessShopInfo) detail.getIntent().getSerializableExtra("tag_data")).getId());
    }
}
