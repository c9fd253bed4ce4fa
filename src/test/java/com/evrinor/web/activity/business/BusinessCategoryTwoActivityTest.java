package com.evrinor.web.activity.business;

import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessCategoryTwoActivityTest {

    static final String PATH = "/BusinessShop/GetBusinessCategoryList";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A top category tapped on the partner shops: its sub-categories, eight a page; a tap opens that one's shops. */
    static BusinessCategoryTwoActivity open(StubServerRule server, String subCategories, String... answers) throws Exception {
        server.answer(Shops.answers());
        BusinessShopActivity shops = Shops.openShops();
        Shops.row(Shops.list(shops), 0);
        String[] all = java.util.Arrays.copyOf(answers, answers.length + 2);
        all[answers.length] = PATH;
        all[answers.length + 1] = subCategories;
        server.answer(Shops.answers(all));
        Shops.tapCell(shops.findViewById(R.id.ptrlistview), "餐饮");
        return Shops.next();
    }

    @Test
    public void subCategoryOnSecondPageOpensItsShops() throws Exception {
        StringBuilder subs = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            subs.append(i > 1 ? "," : "").append("{\"Id\":").append(100 + i).append(",\"CategoryName\":\"小类").append(i).append("\"}");
        }
        BusinessCategoryTwoActivity two = open(server, ok("[" + subs + "]"));
        assertEquals("11", server.sent("/api" + PATH, "parentId"));
        assertEquals("餐饮", CardHost.text(two, R.id.mTitleView));

        Shops.tapCell(two.findViewById(R.id.mGridViewPager), "小类10");
        Intent list = AppHost.nextStarted();
        assertEquals(BusinessShopListActivity.class.getName(), list.getComponent().getClassName());
        BusinessCategoryInfo picked = (BusinessCategoryInfo) list.getSerializableExtra("tag_data");
        assertEquals(110, picked.getId());
    }

    @Test
    public void categoryWithoutSubCategoriesShowsTheEmptyPage() throws Exception {
        BusinessCategoryTwoActivity two = open(server, ok("[]"));
        ViewFlipper flipper = two.findViewById(R.id.viewFlipper);
        AppHost.until(() -> flipper.getDisplayedChild() == 1);
        assertEquals(1, flipper.getDisplayedChild());
    }
}
