package com.evrinor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * The cards' tests' part of the start: the signed-in app on its third tab (我的), and the few
 * steps a user takes on the card screens.
 */
public final class CardHost {

    /** The signed-in user: a verified individual (MerchantType 1) who is the shop's boss. */
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":1,\"IDStatus\":1,"
            + "\"IDName\":\"张三\",\"IsBoss\":1,\"Mobile\":\"13800138000\",\"PayPwdStatus\":1}";

    private CardHost() {
    }

    public static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    public static String fail(String msg) {
        return "{\"status\":\"0\",\"msg\":\"" + msg + "\",\"data\":null}";
    }

    /** Answers for the third tab (account centre, shop) plus the given path/body pairs. */
    public static String answers(String... pairs) {
        StringBuilder json = new StringBuilder("{\"/api/Account/GetAccount\":").append(ok(
                "{\"Account\":{\"Name\":\"张三\"},\"Shops\":[{\"ShopId\":1001,\"UserId\":2001,\"Status\":1,"
                        + "\"MerchantType\":1,\"IsBoss\":1,\"Name\":\"三号小店\"}]}"))
                .append(",\"/api/Shop/GetShop\":").append(ok(
                        "{\"ShopId\":1001,\"ShopName\":\"三号小店\",\"MerchantType\":1,\"Status\":1,\"CredentialsStatus\":1}"));
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(",\"/api").append(pairs[i]).append("\":").append(pairs[i + 1]);
        }
        return json.append("}").toString();
    }

    /** Starts the signed-in app and opens its third tab, as a user taps it; returns the main screen. */
    public static Activity openMineTab() throws Exception {
        AppHost.signIn(USER);
        final Activity main = AppHost.open(new Intent(WebApplication.getInstance(), MainTabActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_2)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        AppHost.until(() -> "三号小店".equals(((TextView) main.findViewById(R.id.shopNameView)).getText().toString()));
        return main;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The message dialog on show last opened (ToastUtils.showToast on a screen), or null. */
    public static Dialog messageDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_content) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text of the message dialog on show, or null. */
    public static String message() {
        Dialog dialog = messageDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /** Taps the ok button of the message dialog on show. */
    public static void confirm() {
        messageDialog().findViewById(R.id.dialog_button_ok).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps row `position` of the screen's list (R.id.list_view) once it has that many rows. */
    public static void tapRow(Activity activity, final int position) throws Exception {
        final ListView list = activity.findViewById(R.id.list_view);
        AppHost.until(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Hands the result the picker screen set back to the screen that started it. */
    public static void handBack(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
