package com.evrinor.web.activity.user;

import static org.junit.Assert.assertEquals;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopUserDetailActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A verified shop's credential row shows the company's registration data. */
    @Test
    public void credentialRowOfVerifiedShopShowsCompanyData() throws Exception {
        server.answer("{\"/api/Shop/GetShop\": " + UserCenterBaseInfoActivityTest.ok("{\"ShopId\":1001,\"CredentialsStatus\":1,\"MerchantType\":2,"
                + "\"CompanyName\":\"老街商贸有限公司\",\"LegalRepresentative\":\"王五\",\"Capital\":\"100万\",\"BusinessScope\":\"日用百货\"}") + "}");
        UserCenterBaseInfoActivityTest.openProfile().findViewById(R.id.credentialLayout).performClick();
        ShopUserDetailActivity detail = AppHost.openNext();
        assertEquals("老街商贸有限公司", UserCenterBaseInfoActivityTest.text(detail, R.id.companyNameView));
        assertEquals("王五", UserCenterBaseInfoActivityTest.text(detail, R.id.legalRepresentativeView));
        assertEquals("100万", UserCenterBaseInfoActivityTest.text(detail, R.id.capitalView));
        assertEquals("日用百货", UserCenterBaseInfoActivityTest.text(detail, R.id.businessScopeView));
    }
}
