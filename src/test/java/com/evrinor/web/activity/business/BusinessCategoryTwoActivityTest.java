/*
 * Robolectric test of the sub-category screen. The static open helper, also usable by other tests,
 * opens the partner shops screen, adds the sub-category answer, taps the "餐饮" cell and returns the
 * screen that opens. The test gives ten sub-categories, taps the tenth in the grid pager, and
 * checks the request's parentId, the title and the shop list intent that is started.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.content.Intent;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessCategoryTwoActivityTest {

    static final String PATH = "/BusinessShop/GetBusinessCategoryList";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** 餐饮 tapped on the partner shops, its sub-categories answered as given (and the other answers given). */
    static BusinessCategoryTwoActivity open(StubServerRule server, String subCategories, String... answers) throws Exception {
        server.answer(Shops.answers());
        BusinessShopActivity shops = Shops.openShops();
        // Reading the first row waits for the shops list, so the cells are there before they are
        // tapped.
        row(list(shops), 0);
        // Grows the answer list by two for PATH and its reply: with no extra answers, all is
        // {PATH, subCategories}.
        String[] all = Arrays.copyOf(answers, answers.length + 2);
        all[answers.length] = PATH;
        all[answers.length + 1] = subCategories;
        server.answer(Shops.answers(all));
        Shops.tapCell(shops.findViewById(R.id.ptrlistview), "餐饮");
        return AppHost.openNext();
    }

    /** Sub-categories eight a page; one on the second page tapped opens its own shops. */
    @Test
    public void subCategoryOnSecondPageOpensItsShops() throws Exception {
        // Ten sub-categories with ids 101 to 110, named 小类1 to 小类10.
        StringBuilder subs = new StringBuilder("{\"Id\":101,\"CategoryName\":\"小类1\"}");
        for (int i = 2; i <= 10; i++) {
            subs.append(",{\"Id\":").append(100 + i).append(",\"CategoryName\":\"小类").append(i).append("\"}");
        }
        BusinessCategoryTwoActivity two = open(server, ok("[" + subs + "]"));
        // 11 is the id of "餐饮" in the partner shops' category answer, sent as parentId.
        assertEquals("11", server.sent("/api" + PATH, "parentId"));
        assertEquals("餐饮", text(two, R.id.mTitleView));
        Shops.tapCell(two.findViewById(R.id.mGridViewPager), "小类10");
        Intent list = AppHost.nextStarted();
        assertEquals(BusinessShopListActivity.class.getName(), list.getComponent().getClassName());
        // 小类10's id is 100 + 10 = 110, passed on under tag_data.
        assertEquals(110, ((BusinessCategoryInfo) list.getSerializableExtra("tag_data")).getId());
    }
}
