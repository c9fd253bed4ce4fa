/*
 * Drives the withdraw-card add screen against the stub server. The first test starts from the
 * default-card screen's empty state, works through the bank, area and branch pickers and a photo,
 * then checks each field that was posted and the card handed back. The second test, for a merchant
 * user (MerchantType 2), taps save after each field to check the message shown, then checks the
 * branch number that is posted and that a refused answer leaves the screen open.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.fail;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.WithDrawCard;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddBackCardActivityTest {

    /**
     * This is the logged path with its /api prefix, which is the form that server.sent and
     * server.requests expect.
     */
    private static final String ADD = "/api/WithdrawCard/Add";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private Activity add;

    /**
     * Only the area list changes between calls, so a test can swap provinces for cities while
     * keeping every other answer the same. GetDefault answers null data, which leaves the card
     * screen on its add prompt.
     */
    private String cardAnswers(String areas) {
        return answers("/WithdrawCard/GetDefault", ok("null"), "/WithdrawCard/Add", ok("null"), "/Area/GetChildsByAreaCode", ok(areas),
                "/CashAccount/banks", ok("[{\"BankName\":\"建设银行\",\"BankCode\":\"CCB\"},{\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\"}]"),
                "/ChanPayBank/GetBranchs", ok("[{\"ShortName\":\"工行西湖支行\",\"BranchNo\":\"102331000123\"}]"),
                "/qiniu/gettoken", ok("{\"Uptoken\":\"up-token\",\"Domain\":\"https://img.example/\"}"));
    }

    @Test
    public void addsWithdrawCardWithBankAreaBranchAndPhoto() throws Exception {
        server.answer(cardAnswers("[{\"ShortName\":\"浙江\",\"AreaCode\":\"330000\"}]"));
        AppHost.signIn(USER);
        final Activity card = AppHost.open(DefaultWithdrawCardActivity.class);
        AppHost.until(() -> "添加到账卡".equals(text(card, R.id.nullDataClickView)));
        click(card, R.id.nullDataClickView);
        add = AppHost.openNext();
        type(add, R.id.accountNameView, "张三");
        type(add, R.id.idNumberView, "11010519491231002x");
        type(add, R.id.accountNoView, "6222021234567890");
        // The field shows the number in groups of four as it is typed, but the check at the end
        // expects it posted without the spaces.
        assertEquals("6222 0212 3456 7890", text(add, R.id.accountNoView));

        click(add, R.id.selBankLayout);
        Activity banks = AppHost.openNext();
        tapRow(banks, 0);
        returnResult(add, banks);
        // Row 0 comes back as the second bank in the answer, so the picker's rows do not follow
        // the answer's order.
        assertEquals("工商银行", text(add, R.id.bankView));

        click(add, R.id.selAreaLayout);
        Activity areas = AppHost.openNext();
        final ListView areaList = areas.findViewById(R.id.list_view);
        AppHost.until(() -> areaList.getAdapter().getCount() == 1);
        // The answer must be swapped before the tap, so that the child-area request made by
        // tapping the province is answered with cities.
        server.answer(cardAnswers("[{\"ShortName\":\"杭州\",\"AreaCode\":\"330100\"}]"));
        tapRow(areas, 0);
        AppHost.until(() -> "杭州".equals(((ServerCityAreas) areaList.getAdapter().getItem(0)).getShortName()));
        assertEquals("330000", server.sent("/api/Area/GetChildsByAreaCode", "parentCode"));
        // The second tap picks the city and ends the picker. The area text then joins the province
        // and the city with a space.
        tapRow(areas, 0);
        returnResult(add, areas);
        assertEquals("浙江 杭州", text(add, R.id.areaView));

        click(add, R.id.selBranchLayout);
        Activity branches = AppHost.openNext();
        tapRow(branches, 0);
        // The branch request is built from the earlier picks: the city code 330100 and the bank
        // code ICBC.
        assertEquals("330100", server.sent("/api/ChanPayBank/GetBranchs", "cityCode"));
        assertEquals("ICBC", server.sent("/api/ChanPayBank/GetBranchs", "bankCode"));
        returnResult(add, branches);

        // A real 8 by 8 PNG stands for the picked photo, and the picker's answer is faked as a
        // one-item "select_result" path list.
        File photo = new File(add.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(add, R.id.cardImgView);
        shadowOf(add).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        click(add, R.id.saveBtn);
        AppHost.until(add::isFinishing);
        // The ID number was typed with a lowercase x but is expected to be posted with X; the
        // account number is expected without its spaces.
        String[][] sent = {{"shopId", "1001"}, {"accountNo", "6222021234567890"}, {"idNumber", "11010519491231002X"}, {"bankCode", "ICBC"},
                {"province", "浙江"}, {"city", "杭州"}, {"bankBranch", "工行西湖支行"}, {"branchNo", "102331000123"}};
        for (String[] field : sent) {
            assertEquals(field[0], field[1], server.sent(ADD, field[0]));
        }
        assertTrue(new File(add.getFilesDir(), "qiniu/" + server.sent(ADD, "cardImg").substring(20)).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("6222021234567890", ((WithDrawCard) shadowOf(add).getResultIntent().getSerializableExtra("tag_data")).getAccountNo());
    }

    /**
     * message() reads the message dialog on show that opened last, so each check sees the dialog
     * from this tap.
     */
    private void saveShows(String message) {
        click(add, R.id.saveBtn);
        assertEquals(message, message());
    }

    @Test
    public void checksEachFieldThenAddsAMerchantsCard() throws Exception {
        server.answer(answers("/WithdrawCard/AddMerchantCard", fail("0", "卡号与开户行不符")));
        // Switching MerchantType from 1 to 2 sends the save through AddMerchantCard instead of
        // WithdrawCard/Add.
        AppHost.signIn(USER.replace("\"MerchantType\":1", "\"MerchantType\":2"));
        add = AppHost.open(AddBackCardActivity.class);
        Gson gson = new Gson();
        saveShows("请输入持卡人姓名");
        type(add, R.id.accountNameView, "张三");
        type(add, R.id.idNumberView, "110101199003077777");
        saveShows("请输入正确的身份证号");
        type(add, R.id.idNumberView, "11010519491231002X");
        // With the spaces left out this is 11 digits and is refused; the 12 digits typed next pass
        // this check.
        type(add, R.id.accountNoView, "6222 0212 345");
        saveShows("请输入正确的银行卡号");
        type(add, R.id.accountNoView, "622202123456");
        saveShows("请选择开户银行");
        // Tapping the branch row before any bank is chosen only shows a message and starts no
        // picker.
        click(add, R.id.selBranchLayout);
        assertEquals("请先选择开户银行", message());
        pick(add, R.id.selBankLayout, Intent.EXTRA_TEMPLATE, gson.fromJson("{\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\"}", CashAccountBankInfo.class));
        saveShows("请选择所在地区");
        click(add, R.id.selAreaLayout);
        // The area picker answers with the province under EXTRA_CC and the city under
        // EXTRA_TEMPLATE, both in one result.
        shadowOf(add).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_CC, gson.fromJson("{\"ShortName\":\"浙江\",\"AreaCode\":\"330000\"}", ServerCityAreas.class))
                .putExtra(Intent.EXTRA_TEMPLATE, gson.fromJson("{\"ShortName\":\"杭州\",\"AreaCode\":\"330100\"}", ServerCityAreas.class)));
        saveShows("请选择开户支行");
        // No request is sent while any check fails.
        assertEquals(0, server.requests("/api/WithdrawCard/AddMerchantCard").size());

        pick(add, R.id.selBranchLayout, Intent.EXTRA_TEMPLATE, gson.fromJson("{\"ShortName\":\"工行西湖支行\",\"BranchNo\":\"105\"}", BranchBankInfo.class));
        click(add, R.id.saveBtn);
        // The refusal text comes from the fail answer. The screen then stays open and nothing is
        // posted to the non-merchant path.
        AppHost.until(() -> "卡号与开户行不符".equals(message()));
        assertEquals("105", server.sent("/api/WithdrawCard/AddMerchantCard", "branchNo"));
        assertEquals(0, server.requests(ADD).size());
        assertFalse(add.isFinishing());
    }
}
