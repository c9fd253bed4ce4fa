package com.evrinor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.activity.AddPayBankCardActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.bankcard.BankCardManagerActivity;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The card tests' part: the signed-in app on its third tab, and a user's steps on the card screens. */
public final class CardHost {

    /** The signed-in user: a verified individual (MerchantType 1), the shop's boss. */
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":1,\"IDStatus\":1,\"IDName\":\"张三\",\"IsBoss\":1}";

    private CardHost() {
    }

    public static String ok(String data) {
        return "{\"status\":\"1\",\"msg\":\"\",\"data\":" + data + "}";
    }

    public static String fail(String msg) {
        return "{\"status\":\"0\",\"msg\":\"" + msg + "\",\"data\":null}";
    }

    /** Answers for the third tab (account centre, shop) plus the given "/Controller/Action", body pairs. */
    public static String answers(String... pairs) {
        StringBuilder json = new StringBuilder("{\"/api/Account/GetAccount\":").append(ok("{\"Account\":{\"Name\":\"张三\"},"
                + "\"Shops\":[{\"ShopId\":1001,\"UserId\":2001,\"Status\":1,\"MerchantType\":1,\"IsBoss\":1,\"Name\":\"三号小店\"}]}"))
                .append(",\"/api/Shop/GetShop\":").append(ok("{\"ShopId\":1001,\"ShopName\":\"三号小店\",\"MerchantType\":1,\"Status\":1,\"CredentialsStatus\":1}"));
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(",\"/api").append(pairs[i]).append("\":").append(pairs[i + 1]);
        }
        return json.append("}").toString();
    }

    /** Starts the signed-in app and taps its third tab; returns the main screen once it shows the shop. */
    public static Activity openMineTab() throws Exception {
        AppHost.signIn(USER);
        final Activity main = open(MainTabActivity.class);
        tab(main, R.id.tl_2, 2);
        AppHost.until(() -> "三号小店".equals(((TextView) main.findViewById(R.id.shopNameView)).getText().toString()));
        return main;
    }

    public static <T extends Activity> T open(Class<T> type) throws Exception {
        return AppHost.open(new Intent(WebApplication.getInstance(), type));
    }

    public static Activity openPayCards() throws Exception {
        Activity manager = open(BankCardManagerActivity.class);
        tab(manager, R.id.tl_5, 1);
        return manager;
    }

    /** The add-pay-card screen as its starter opens it, with the user's details as "tag_data". */
    public static Activity openAddPayCard() throws Exception {
        return AppHost.open(new Intent(WebApplication.getInstance(), AddPayBankCardActivity.class)
                .putExtra("tag_data", WebApplication.getInstance().getUserDetailInfo()));
    }

    /** Fills in the add-pay-card screen and taps 下一步. */
    public static void next(Activity add, String id, String card, String mobile) {
        type(add, R.id.idNumberView, id);
        type(add, R.id.cardNoView, card);
        type(add, R.id.mobileView, mobile);
        click(add, R.id.nextBtn);
    }

    public static void tab(Activity activity, int tabLayout, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(tabLayout)).getChildAt(0)).getChildAt(position).performClick();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog of the given type on show that opened last, or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The text of the message dialog on show (ToastUtils.showToast on a screen), or null. */
    public static String message() {
        Dialog dialog = dialog(com.evrinor.dh.dialog.MessageDialog.class);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    public static void confirm() {
        dialog(com.evrinor.dh.dialog.MessageDialog.class).findViewById(R.id.dialog_button_ok).performClick();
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

    /** Taps a row that starts a picker, which answers with the item under its key. */
    public static void pick(Activity caller, int row, String key, java.io.Serializable item) {
        click(caller, row);
        shadowOf(caller).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().putExtra(key, item));
    }
}
