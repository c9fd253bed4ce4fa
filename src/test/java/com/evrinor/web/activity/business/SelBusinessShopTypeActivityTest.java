/*
 * Checks the industry picker as the buy screen starts it for a channel: the result request it is
 * opened with, a category tapped in its grid, a city chosen through the area picker, and the
 * result it finishes with. The picker's category list and chosen city are static fields, so both
 * are cleared first. The first menu tap, with no city yet, opens the area picker; the second tap,
 * once both are chosen, finishes the picker.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelBusinessShopTypeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The buy screen asks (request 515) for a channel's industry; the one tapped and the city picked (area request) come back. */
    @Test
    public void industryAndCityPickedForTheBuyScreen() throws Exception {
        SelBusinessShopTypeActivity.categoryList = null; // kept for the app's life: start as a fresh app
        SelBusinessShopTypeActivity.selectedCity = null;
        // There are two categories, so tapping position 1 picks the second one, whose MCCCode is
        // 7011.
        server.answer(Shops.answers("/BusinessShop/GetBusinessCategoryListTwo",
                ok("[{\"Id\":11,\"CategoryName\":\"餐饮\",\"MCCCode\":\"5812\"},{\"Id\":12,\"CategoryName\":\"酒店\",\"MCCCode\":\"7011\"}]")));
        Activity buy = Shops.openBuyProducts();
        SelBusinessShopTypeActivity.openCategoryPicker(buy, "C7");
        ShadowActivity.IntentForResult ask = Shops.asked(buy, SelBusinessShopTypeActivity.class);
        assertEquals(515, ask.requestCode);
        SelBusinessShopTypeActivity picker = AppHost.open(ask.intent);
        GridView grid = picker.findViewById(R.id.gridView);
        // Position 1 is passed as both the position and the id.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        picker.findViewById(R.id.mMenuButton).performClick();
        ShadowActivity.IntentForResult area = Shops.asked(picker, SelectProvinceAreasActivity.class);
        assertEquals(AddBackCardActivity.AREA_REQUEST_CODE, area.requestCode);
        // The area picker's answer is delivered straight to the picker, as if that screen had
        // returned it.
        shadowOf(picker).receiveResult(area.intent, Activity.RESULT_OK, Shops.area("广东", "深圳"));
        assertEquals("广东/深圳", text(picker, R.id.locationView));

        picker.findViewById(R.id.mMenuButton).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The category comes back under EXTRA_TEMPLATE and the city's short name under EXTRA_CC.
        assertEquals("7011", ((BusinessCategoryInfo) result.getSerializableExtra(Intent.EXTRA_TEMPLATE)).getMCCCode());
        assertEquals("深圳", result.getStringExtra(Intent.EXTRA_CC));
    }
}
