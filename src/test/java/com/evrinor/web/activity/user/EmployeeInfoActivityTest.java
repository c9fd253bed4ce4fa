package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A member's page as a staff list row opens it (EmployeeInfoActivity.start with the member). */
@RunWith(RobolectricTestRunner.class)
public class EmployeeInfoActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void approvedMemberIsRemovedFromTheShop() throws Exception {
        server.answer("{\"/api/Shop/DeleteUser\":{\"status\":\"1\",\"msg\":\"\",\"data\":null}}");
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001}");
        EmployeeInfo member = new Gson().fromJson("{\"ShopId\":1001,\"UserId\":8,\"Name\":\"王五\",\"Status\":1}", EmployeeInfo.class);
        EmployeeInfoActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), member, false);
        EmployeeInfoActivity info = AppHost.openNext();
        assertEquals("已通过", ((TextView) info.findViewById(R.id.statusView)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.approveBtn).getVisibility());

        info.findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        AppHost.until(() -> info.isFinishing());
        assertEquals("1001", server.sent("/api/Shop/DeleteUser", "shopId"));
        assertEquals("8", server.sent("/api/Shop/DeleteUser", "userId"));
    }
}
