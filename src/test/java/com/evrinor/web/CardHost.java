package com.evrinor.web;

import static com.evrinor.web.ScreenKit.click;
import static com.evrinor.web.ScreenKit.tab;
import static com.evrinor.web.ScreenKit.type;
import static com.evrinor.web.StubServerRule.ok;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrinor.web.activity.AddPayBankCardActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.bankcard.BankCardManagerActivity;

import java.util.stream.Stream;

/** The card tests' part: the signed-in app on its third tab, and a user's steps on the card screens. */
public final class CardHost {

    /** The signed-in user: a verified individual (MerchantType 1), the shop's boss. */
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"MerchantType\":1,\"IDStatus\":1,\"IDName\":\"张三\",\"IsBoss\":1}";
    private static final String[] TAB = {"/Account/GetAccount", ok("{\"Account\":{\"Name\":\"张三\"},"
            + "\"Shops\":[{\"ShopId\":1001,\"UserId\":2001,\"Status\":1,\"MerchantType\":1,\"IsBoss\":1,\"Name\":\"三号小店\"}]}"),
        "/Shop/GetShop", ok("{\"ShopId\":1001,\"ShopName\":\"三号小店\",\"MerchantType\":1,\"Status\":1,\"CredentialsStatus\":1}")};

    private CardHost() {
    }

    /** Answers for the third tab (account centre, shop) plus the given "/Controller/Action", body pairs. */
    public static String answers(String... pairs) {
        return StubServerRule.answers(Stream.concat(Stream.of(TAB), Stream.of(pairs)).toArray(String[]::new));
    }

    /** Starts the signed-in app and taps its third tab; returns the main screen once it shows the shop. */
    public static Activity openMineTab() throws Exception {
        AppHost.signIn(USER);
        final Activity main = AppHost.open(MainTabActivity.class);
        tab(main, R.id.tl_2, 2);
        AppHost.until(() -> "三号小店".equals(ScreenKit.text(main, R.id.shopNameView)));
        return main;
    }

    public static Activity openPayCards() throws Exception {
        Activity manager = AppHost.open(BankCardManagerActivity.class);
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

    /** Taps a row that starts a picker, which answers with the item under its key. */
    public static void pick(Activity caller, int row, String key, java.io.Serializable item) {
        click(caller, row);
        shadowOf(caller).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().putExtra(key, item));
    }
}
