package com.evrinor.web.widget;

import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AdvertisementListActivity;
import com.evrinor.web.activity.invite.InviteCodeActivity;
import com.evrinor.web.fragment.InviteTab;
import com.evrinor.web.fragment.TabStatisticsFragment;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteShareDialogTest {

    public static final String SHARE = ok("{\"Platform\":[\"WXAppMessage\",\"Timeline\"],\"Title\":\"%E4%B8%80%E8%B5%B7%E6%9D%A5%E5%BC%80%E5%BA%97\","
            + "\"Content\":\"%E6%89%AB%E7%A0%81%E6%B3%A8%E5%86%8C%E9%A2%86%E5%A5%BD%E7%A4%BC\",\"ShareUrl\":\"https://127.0.0.1/s?c=A1B2\"}");
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"Name\":\"张三\",\"MerchantType\":1,\"IDStatus\":1,\"InviteCode\":\"A1B2\"}";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The invite tab's 邀请商户 opens the sheet (once the share info is in) and taps one of its entries. */
    public static Intent tapSheetEntry(final TabStatisticsFragment tab, int entry) throws Exception {
        final Activity main = tab.getActivity();
        AppHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tab.getView().findViewById(R.id.shareView).performClick();
                return main.findViewById(R.id.qrcodeLayout) != null;
            }
        });
        main.findViewById(entry).performClick();
        return InviteTab.started();
    }

    @Test
    public void sheetOpensInviteCodeCardAndMaterials() throws Exception {
        server.answer("{\"/api/Invite/GetShareInfo\":" + SHARE + "}");
        TabStatisticsFragment tab = InviteTab.open(USER);

        Intent card = tapSheetEntry(tab, R.id.qrcodeLayout);
        assertEquals(InviteCodeActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("https://127.0.0.1/s?c=A1B2", ((ShareInfo) card.getSerializableExtra("tag_data")).getShareUrl());
        AppHost.run(500);
        assertNull(tab.getActivity().findViewById(R.id.qrcodeLayout));

        Intent materials = tapSheetEntry(tab, R.id.acShareLayout);
        assertEquals(AdvertisementListActivity.class.getName(), materials.getComponent().getClassName());
    }
}
