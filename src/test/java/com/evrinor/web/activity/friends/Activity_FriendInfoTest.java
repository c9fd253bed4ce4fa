package com.evrinor.web.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.app.main.res.R;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A friend's profile. Nothing in the code starts it; the request list takes its answer back
 * under request code 888 ("tag_data" FriendInfo), so it is opened that way from the request list.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_FriendInfoTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

    private Activity_FriendLogs logs;
    private Intent request;
    private Activity_FriendInfo info;

    @Before
    public void open() throws Exception {
        server.answer("{\"/api/FriendLog/GetFriendLogs\":" + Activity_FriendLogsTest.logs("L1", "L2") + ","
                + "\"/api/FriendLog/ConfirmLog\":" + OK + "null},\"/api/Friend/SetRemarkName\":" + OK + "null},"
                + "\"/api/Friend/GetShopBusinessLicense\":" + OK + "{\"Items\":[{\"Name\":\"企业名称\",\"Value\":\"北京商行有限公司\"},"
                + "{\"Name\":\"法定代表人\",\"Value\":\"王五\"}]}}}");
        logs = Activity_FriendLogsTest.open();
        FriendInfo friend = new Gson().fromJson("{\"LogId\":\"L2\",\"LogRemark\":\"我是王五\",\"ShopId\":\"3001\",\"IsFriend\":0,"
                + "\"ShopName\":\"北京商行\",\"UserName\":\"王五\",\"Mobile\":\"13700000002\",\"AreaName\":\"北京\"}", FriendInfo.class);
        logs.startActivityForResult(new Intent(logs, Activity_FriendInfo.class).putExtra("tag_data", friend), 888);
        request = shadowOf(logs).getNextStartedActivityForResult().intent;
        info = AppHost.open(request);
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptedRequestIsConfirmedAndShownInTheRequestList() throws Exception {
        assertEquals("我是王五", text(R.id.remarkContentView));
        TextView accept = info.findViewById(R.id.addView);
        assertEquals("通过验证", accept.getText().toString());
        accept.performClick();
        AppHost.until(() -> "查看".equals(accept.getText().toString()));
        assertEquals("L2", server.sent("/api/FriendLog/ConfirmLog", "logId"));
        assertTrue(server.requests("/api/FriendV2/DelFriend").isEmpty());
        assertEquals(View.GONE, info.findViewById(R.id.remarkContentLayout).getVisibility());

        info.onBackPressed();
        shadowOf(logs).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        ListView list = logs.findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("已通过", ((TextView) list.getChildAt(1).findViewById(R.id.statusView)).getText().toString());
        assertEquals("通过", ((TextView) list.getChildAt(0).findViewById(R.id.statusView)).getText().toString());
    }

    @Test
    public void editedRemarkComesBackAndHeadsTheProfile() throws Exception {
        assertEquals("北京商行", text(R.id.shopNameRemarkView));
        info.findViewById(R.id.remarkLayout).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity_EditRemark remark = AppHost.open(edit);
        ((EditText) remark.findViewById(R.id.shopNameRemarkView)).setText("老王的店");
        ((EditText) remark.findViewById(R.id.userNameRemarkView)).setText("老王");
        remark.findViewById(R.id.mMenuButton).performClick();
        AppHost.until(() -> remark.isFinishing());
        assertEquals("3001", server.sent("/api/Friend/SetRemarkName", "shopId"));
        assertEquals("老王的店", server.sent("/api/Friend/SetRemarkName", "shopNameRemark"));
        assertEquals("老王", server.sent("/api/Friend/SetRemarkName", "userNameRemark"));

        shadowOf(info).receiveResult(edit, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("老王的店", text(R.id.shopNameRemarkView));
        assertEquals("注册名：北京商行", text(R.id.shopNameView));
        assertEquals("(老王)", text(R.id.nameRemarkView));
    }

    @Test
    public void businessLicenseIsListedItemByItem() throws Exception {
        info.findViewById(R.id.businessLicenseLayout).performClick();
        Activity_FriendBusinessLicense license = AppHost.openNext();
        ListView items = license.findViewById(R.id.listView);
        AppHost.until(() -> items.getAdapter().getCount() == 2);
        assertEquals("3001", server.sent("/api/Friend/GetShopBusinessLicense", "shopId"));
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        assertEquals("企业名称", ((TextView) items.getChildAt(0).findViewById(R.id.nameView)).getText().toString());
        assertEquals("北京商行有限公司", ((TextView) items.getChildAt(0).findViewById(R.id.valueView)).getText().toString());
    }
}
