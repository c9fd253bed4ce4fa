/*
 * Tests of the third tab of the main screen. answers() builds one answer set for an account with
 * one shop, varied by merchant type, boss rights and the number of new staff. openTab sets those
 * answers, signs in, taps tab index 2, and keeps the tab's view in the tab field. It then waits
 * until the view flipper shows its loaded child and clears every start already recorded. With that
 * done, AppHost.openNext and nextStarted in each test see only what the test's own taps start.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The third tab (我的) as the program reaches it: MainTabActivity with a saved token, then the tab. */
@RunWith(RobolectricTestRunner.class)
public class TabUserManagerListFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Set by openTab and null until it runs; if several fragments matched, the last one would win.
     */
    private View tab;

    /** Answers for a shop of the merchant type, the user a boss or not, with new staff waiting. */
    private static String answers(int type, int boss, int newStaff) {
        // The account answer carries the QrCode address that the QR test decodes; the
        // submitted-users answer holds one user with UserId 7.
        return "{\"/api/Account/GetAccount\":" + ok("{\"Account\":{\"Name\":\"张三\",\"Mobile\":\"13800001234\",\"AreaName\":\"杭州\","
                + "\"QrCode\":\"https://m.example/qr/2001\"},\"Shops\":[{\"ShopId\":1001,\"UserId\":2001,\"Code\":\"c1\",\"Status\":1,\"Name\":\"小店\","
                + "\"MerchantType\":" + type + ",\"IsBoss\":" + boss + "}]}") + ",\"/api/Shop/GetShop\":" + ok("{\"ShopId\":1001,"
                + "\"ShopName\":\"小店\",\"Status\":1,\"MerchantType\":" + type + ",\"NewStaffCount\":" + newStaff + "}")
                + ",\"/api/Account/LoginOut\":" + ok("null") + ",\"/api/Shop/GetSubmittedUsers\":" + ok("[{\"UserId\":7,\"Name\":\"李四\"}]") + "}";
    }

    /** Starts MainTabActivity signed in and taps the third tab. */
    private MainTabActivity openTab(int type, int boss, int newStaff) throws Exception {
        // Answers are set before sign-in and opening, so the tab's first loads already get them.
        server.answer(answers(type, boss, newStaff));
        AppHost.signIn("{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":" + type + "}");
        MainTabActivity main = AppHost.open(MainTabActivity.class);
        // Index 2 on tl_2 is the third tab.
        tab(main, AppResources.id.tl_2, 2);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabUserManagerListFragment) {
                tab = f.getView();
            }
        }
        // The flipper shows child 1 once the tab has loaded its account.
        AppHost.until(() -> ((ViewFlipper) find(tab, AppResources.id.viewFlipper)).getDisplayedChild() == 1);
        // Clears starts made by the other tabs while loading, so that later lookups return only
        // what the test starts.
        while (AppHost.nextStarted() != null) {
            // what the other tabs started
        }
        return main;
    }

    @Test
    public void accountRowOpensTheAccountCentresAccount() throws Exception {
        openTab(1, 1, 0);
        assertEquals("小店", text(tab, AppResources.id.shopNameView));
        click(tab, AppResources.id.baseInfoLayout);
        Activity info = AppHost.openNext();
        assertEquals("张三", text(info, AppResources.id.nameView));
    }

    @Test
    public void logoutSignsOutAndReturnsToSignIn() throws Exception {
        openTab(1, 1, 0);
        assertEquals("安全退出", text(tab, AppResources.id.loginBtn));
        click(tab, AppResources.id.loginBtn);
        press(true);
        // The confirmed logout must open the sign-in screen, send one LoginOut request and clear
        // the saved token.
        assertEquals(LoginByMobileActivity.class, AppHost.openNext().getClass());
        assertEquals(1, server.requests("/api/Account/LoginOut").size());
        assertNull(UserPrefs.getToken(WebApplication.getInstance()));
    }

    @Test
    public void qrCardShowsTheAccountsCodeAndSavesTheCard() throws Exception {
        openTab(1, 1, 0);
        click(tab, AppResources.id.qrcodeView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("张三", text(dialog, AppResources.id.shopNameView));
        ImageView qr = find(dialog, AppResources.id.qrCodeView);
        AppHost.until(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Only the width is read, so the pixel buffer assumes the code is square.
        int side = code.getWidth();
        int[] pixels = new int[side * side];
        code.getPixels(pixels, 0, side, 0, 0, side, side);
        // ZXing decodes the shown picture, which proves the QR code holds the account's QrCode
        // address and not just any image.
        assertEquals("https://m.example/qr/2001", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(side, side, pixels)))).getText());

        click(dialog, AppResources.id.saveView);
        AppHost.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(WebApplication.getInstance().getCameraPhotoDir()).listFiles();
        // Exactly one saved file is expected, which holds only while the photo directory starts
        // empty.
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).getWidth() > 0);
    }

    @Test
    public void staffRowOpensTheStaffListAndClearsTheNewStaffCount() throws Exception {
        // Merchant type 2 with boss rights and two new staff makes the staff badge show 2.
        openTab(2, 1, 2);
        View dot = find(tab, AppResources.id.redEmployeeDotView);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("2", text(tab, AppResources.id.redEmployeeDotView));
        // Answers switch to zero new staff before the tap, so the reload triggered by the list's
        // broadcast finds none.
        server.answer(answers(2, 1, 0));
        click(tab, AppResources.id.employeeLayout);
        Activity list = AppHost.openNext();
        assertEquals("1001", server.sent("/api/Shop/GetSubmittedUsers", "shopId"));
        ListView rows = find(list, AppResources.id.list_view);
        assertEquals("李四", ((EmployeeInfo) rows.getAdapter().getItem(0)).getName());
        // The list's broadcast makes the tab load the shop again, now without new staff.
        AppHost.until(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void staffWithoutBossRightsGetTheWaitingScreen() throws Exception {
        // Without boss rights (boss 0), the settings row opens the no-rights screen instead of the
        // settings.
        openTab(1, 0, 0);
        click(tab, AppResources.id.settingLayout);
        assertEquals("员工无权限使用", text(AppHost.openNext(), AppResources.id.contentView));
    }
}
