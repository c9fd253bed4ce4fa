package com.evrinor.web.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.app.lib.res.AppResources;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The third tab (我的) as the program reaches it: MainTabActivity with a saved token, then the tab. */
@RunWith(RobolectricTestRunner.class)
public class TabUserManagerListFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

    private MainTabActivity main;
    private View tab;

    private static String shop(int merchantType, int newStaff) {
        return OK + "{\"ShopId\":1001,\"ShopName\":\"小店\",\"Status\":1,\"MerchantType\":" + merchantType
                + ",\"CredentialsStatus\":1,\"NewStaffCount\":" + newStaff + "}}";
    }

    private static String answers(int merchantType, int isBoss, String account, String shop) {
        return "{\"/api/Account/GetAccount\":" + (account != null ? account : OK + "{\"Account\":{\"Name\":\"张三\",\"Mobile\":\"13800001234\","
                + "\"AreaName\":\"杭州\",\"QrCode\":\"https://m.example/qr/2001\"},\"Shops\":[{\"ShopId\":1001,\"UserId\":2001,"
                + "\"Code\":\"c1\",\"Status\":1,\"Name\":\"小店\",\"MerchantType\":" + merchantType + ",\"IsBoss\":" + isBoss + "}]}}")
                + ",\"/api/Shop/GetShop\":" + shop + ",\"/api/Account/LoginOut\":" + OK + "null},"
                + "\"/api/Shop/GetSubmittedUsers\":" + OK + "[{\"ShopId\":1001,\"UserId\":7,\"Name\":\"李四\",\"Status\":0}]}}";
    }

    /** Starts MainTabActivity signed in and taps the third tab. */
    private void openTab(int merchantType, String answers) throws Exception {
        server.answer(answers);
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":" + merchantType + ",\"IDStatus\":1}");
        main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(AppResources.id.tl_2)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabUserManagerListFragment) {
                tab = f.getView();
            }
        }
        AppHost.until(() -> flipper().getDisplayedChild() != 0);
        while (AppHost.nextStarted() != null) {
            // what the other tabs started is not this tab's
        }
    }

    private void openTab(int merchantType, int isBoss, int newStaff) throws Exception {
        openTab(merchantType, answers(merchantType, isBoss, null, shop(merchantType, newStaff)));
    }

    private ViewFlipper flipper() {
        return tab.findViewById(AppResources.id.viewFlipper);
    }

    private View view(int id) {
        return tab.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void accountRowOpensTheAccountCentresAccount() throws Exception {
        openTab(1, 1, 0);
        assertEquals("小店", text(view(AppResources.id.shopNameView)));
        view(AppResources.id.baseInfoLayout).performClick();
        Activity info = AppHost.openNext();
        assertEquals(2, server.requests("/api/Account/GetAccount").size());
        assertEquals("张三", text(info.findViewById(AppResources.id.nameView)));
        assertEquals("13800001234", text(info.findViewById(AppResources.id.mobileView)));
    }

    @Test
    public void failedAccountCentreShowsItsMessageAndTheFailurePage() throws Exception {
        openTab(1, answers(1, 1, "{\"status\":\"0\",\"msg\":\"账号异常\",\"data\":null}", shop(1, 0)));
        assertEquals(2, flipper().getDisplayedChild());
        assertEquals("账号异常", text(ShadowDialog.getLatestDialog().findViewById(AppResources.id.dialog_content)));
        assertTrue(server.requests("/api/Shop/GetShop").isEmpty());
    }

    @Test
    public void logoutSignsOutAndReturnsToSignIn() throws Exception {
        openTab(1, 1, 0);
        TextView login = (TextView) view(AppResources.id.loginBtn);
        assertEquals("安全退出", login.getText().toString());
        login.performClick();
        ShadowDialog.getLatestDialog().findViewById(AppResources.id.dialog_button_ok).performClick();
        Activity signIn = AppHost.openNext();
        assertEquals(LoginByMobileActivity.class, signIn.getClass());
        assertEquals(1, server.requests("/api/Account/LoginOut").size());
        assertNull(UserPrefs.getToken(WebApplication.getInstance()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void qrCardShowsTheAccountsCodeAndSavesTheCard() throws Exception {
        openTab(1, 1, 0);
        view(AppResources.id.qrcodeView).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("张三", text(dialog.findViewById(AppResources.id.shopNameView)));
        assertEquals("杭州", text(dialog.findViewById(AppResources.id.areaView)));
        final ImageView qr = dialog.findViewById(AppResources.id.qrCodeView);
        AppHost.until(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("https://m.example/qr/2001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        dialog.findViewById(AppResources.id.saveView).performClick();
        AppHost.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(WebApplication.getInstance().getCameraPhotoDir()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).getWidth() > 0);
    }

    @Test
    public void staffRowOpensTheStaffListAndClearsTheNewStaffCount() throws Exception {
        openTab(2, 1, 2);
        TextView dot = (TextView) view(AppResources.id.redEmployeeDotView);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("2", dot.getText().toString());
        server.answer(answers(2, 1, null, shop(2, 0)));

        view(AppResources.id.employeeLayout).performClick();
        Activity list = AppHost.openNext();
        assertEquals("1001", server.sent("/api/Shop/ClearRedDot", "shopId"));
        assertEquals("1001", server.sent("/api/Shop/GetSubmittedUsers", "shopId"));
        ListView rows = list.findViewById(AppResources.id.list_view);
        assertEquals("李四", ((EmployeeInfo) rows.getAdapter().getItem(0)).getName());
        // The list's broadcast makes the tab load the shop again, now without new staff.
        AppHost.until(() -> dot.getVisibility() == View.GONE);
        assertTrue(server.requests("/api/Shop/GetShop").size() > 1);
    }

    @Test
    public void staffWithoutBossRightsGetTheWaitingScreen() throws Exception {
        openTab(1, 0, 0);
        view(AppResources.id.settingLayout).performClick();
        Activity waiting = AppHost.openNext();
        assertEquals("员工无权限使用", text(waiting.findViewById(AppResources.id.contentView)));
    }
}
