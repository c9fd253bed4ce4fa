package com.evrinor.web.activity;

import static com.evrinor.web.CardHost.answers;
import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.cashaccount.CashAccountBankActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.WithDrawCard;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddBackCardActivityTest {

    private static final String AREAS = "/api/Area/GetChildsByAreaCode";
    private static final String ADD = "/api/WithdrawCard/Add";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private String answers(String areas) {
        return CardHost.answers("/WithdrawCard/GetDefault", ok("null"),
                "/CashAccount/banks", ok("[{\"BankName\":\"建设银行\",\"BankCode\":\"CCB\"},{\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\"}]"),
                "/Area/GetChildsByAreaCode", ok(areas),
                "/ChanPayBank/GetBranchs", ok("[{\"ShortName\":\"工行杭州西湖支行\",\"BranchNo\":\"102331000123\"}]"),
                "/qiniu/gettoken", ok("{\"Uptoken\":\"up-token\",\"Domain\":\"https://img.example/\"}"),
                "/WithdrawCard/Add", ok("null"));
    }

    @Test
    public void addsWithdrawCardWithBankAreaBranchAndPhoto() throws Exception {
        server.answer(answers("[{\"ShortName\":\"浙江\",\"AreaCode\":\"330000\"}]"));
        AppHost.signIn(CardHost.USER);
        final Activity card = AppHost.open(new Intent(WebApplication.getInstance(), DefaultWithdrawCardActivity.class));
        AppHost.until(() -> "添加到账卡".equals(((TextView) card.findViewById(R.id.nullDataClickView)).getText().toString()));
        CardHost.click(card, R.id.nullDataClickView);
        add = AppHost.openNext();
        assertTrue(add instanceof AddBackCardActivity);

        CardHost.type(add, R.id.accountNameView, "张三");
        CardHost.type(add, R.id.idNumberView, "11010519491231002x");
        CardHost.type(add, R.id.accountNoView, "6222021234567890");
        assertEquals("6222 0212 3456 7890", ((TextView) add.findViewById(R.id.accountNoView)).getText().toString());

        CardHost.click(add, R.id.selBankLayout);
        Activity banks = AppHost.openNext();
        assertTrue(banks instanceof CashAccountBankActivity);
        CardHost.tapRow(banks, 0);
        CardHost.handBack(add, banks);
        assertEquals("工商银行", ((TextView) add.findViewById(R.id.bankView)).getText().toString());

        CardHost.click(add, R.id.selAreaLayout);
        final Activity areas = AppHost.openNext();
        CardHost.tapRow(areas, 0);
        server.answer(answers("[{\"ShortName\":\"杭州\",\"AreaCode\":\"330100\"}]"));
        final ListView areaList = areas.findViewById(R.id.list_view);
        AppHost.until(() -> "杭州".equals(((ServerCityAreas) areaList.getAdapter().getItem(0)).getShortName()));
        assertEquals("330000", server.sent(AREAS, "parentCode"));
        CardHost.tapRow(areas, 0);
        CardHost.handBack(add, areas);
        assertEquals("浙江 杭州", ((TextView) add.findViewById(R.id.areaView)).getText().toString());

        CardHost.click(add, R.id.selBranchLayout);
        Activity branches = AppHost.openNext();
        assertTrue(branches instanceof SelectBranchBankActivity);
        CardHost.tapRow(branches, 0);
        assertEquals("330100", server.sent("/api/ChanPayBank/GetBranchs", "cityCode"));
        assertEquals("ICBC", server.sent("/api/ChanPayBank/GetBranchs", "bankCode"));
        CardHost.handBack(add, branches);

        File photo = new File(add.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CardHost.click(add, R.id.cardImgView);
        shadowOf(add).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        CardHost.click(add, R.id.saveBtn);
        AppHost.until(add::isFinishing);
        assertEquals("1001", server.sent(ADD, "shopId"));
        assertEquals("6222021234567890", server.sent(ADD, "accountNo"));
        assertEquals("张三", server.sent(ADD, "accountName"));
        assertEquals("11010519491231002X", server.sent(ADD, "idNumber"));
        assertEquals("工商银行", server.sent(ADD, "bankName"));
        assertEquals("ICBC", server.sent(ADD, "bankCode"));
        assertEquals("浙江", server.sent(ADD, "province"));
        assertEquals("杭州", server.sent(ADD, "city"));
        assertEquals("工行杭州西湖支行", server.sent(ADD, "bankBranch"));
        assertEquals("102331000123", server.sent(ADD, "branchNo"));
        String image = server.sent(ADD, "cardImg");
        assertTrue(image, image.startsWith("https://img.example/"));
        File stored = new File(add.getFilesDir(), "qiniu/" + image.substring("https://img.example/".length()));
        assertEquals(photo.length(), stored.length());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("6222021234567890", ((WithDrawCard) shadowOf(add).getResultIntent().getSerializableExtra("tag_data")).getAccountNo());
    }

    private Activity add;

    /** Taps the row, and the picker it starts answers with the item under its result key. */
    private void pick(int row, String key, Serializable item) {
        CardHost.click(add, row);
        shadowOf(add).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().putExtra(key, item));
    }

    private <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void checksEachFieldThenAddsAMerchantsCard() throws Exception {
        server.answer(CardHost.answers("/WithdrawCard/AddMerchantCard", CardHost.fail("卡号与开户行不符")));
        AppHost.signIn(CardHost.USER.replace("\"MerchantType\":1", "\"MerchantType\":2"));
        add = AppHost.open(new Intent(WebApplication.getInstance(), AddBackCardActivity.class));
        CardHost.click(add, R.id.saveBtn);
        assertEquals("请输入持卡人姓名", CardHost.message());
        CardHost.type(add, R.id.accountNameView, "张三");
        CardHost.type(add, R.id.idNumberView, "110101199003077777");
        CardHost.click(add, R.id.saveBtn);
        assertEquals("请输入正确的身份证号", CardHost.message());
        CardHost.type(add, R.id.idNumberView, "11010519491231002X");
        CardHost.type(add, R.id.accountNoView, "6222 0212 345");
        CardHost.click(add, R.id.saveBtn);
        assertEquals("请输入正确的银行卡号", CardHost.message());
        CardHost.type(add, R.id.accountNoView, "622202123456");
        CardHost.click(add, R.id.saveBtn);
        assertEquals("请选择开户银行", CardHost.message());
        CardHost.click(add, R.id.selBranchLayout);
        assertEquals("请先选择开户银行", CardHost.message());
        CashAccountBankInfo icbc = json("{\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\"}", CashAccountBankInfo.class);
        pick(R.id.selBankLayout, Intent.EXTRA_TEMPLATE, icbc);
        CardHost.click(add, R.id.saveBtn);
        assertEquals("请选择所在地区", CardHost.message());
        CardHost.click(add, R.id.selBranchLayout);
        assertEquals("请先选择所在地区", CardHost.message());

        CardHost.click(add, R.id.selAreaLayout);
        shadowOf(add).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_CC, json("{\"ShortName\":\"浙江\",\"AreaCode\":\"330000\"}", ServerCityAreas.class))
                .putExtra(Intent.EXTRA_TEMPLATE, json("{\"ShortName\":\"杭州\",\"AreaCode\":\"330100\"}", ServerCityAreas.class)));
        CardHost.click(add, R.id.saveBtn);
        assertEquals("请选择开户支行", CardHost.message());
        pick(R.id.selBranchLayout, Intent.EXTRA_TEMPLATE, json("{\"ShortName\":\"工行西湖支行\",\"BranchNo\":\"102\"}", BranchBankInfo.class));
        pick(R.id.selBankLayout, Intent.EXTRA_TEMPLATE, json("{\"BankName\":\"建设银行\",\"BankCode\":\"CCB\"}", CashAccountBankInfo.class));
        CardHost.click(add, R.id.saveBtn);
        assertEquals("请选择开户支行", CardHost.message());
        assertEquals(0, server.requests("/api/WithdrawCard/AddMerchantCard").size());

        pick(R.id.selBranchLayout, Intent.EXTRA_TEMPLATE, json("{\"ShortName\":\"建行西湖支行\",\"BranchNo\":\"105\"}", BranchBankInfo.class));
        CardHost.click(add, R.id.saveBtn);
        AppHost.until(() -> "卡号与开户行不符".equals(CardHost.message()));
        assertEquals("CCB", server.sent("/api/WithdrawCard/AddMerchantCard", "bankCode"));
        assertEquals("105", server.sent("/api/WithdrawCard/AddMerchantCard", "branchNo"));
        assertEquals(null, server.sent("/api/WithdrawCard/AddMerchantCard", "cardImg"));
        assertEquals(0, server.requests(ADD).size());
        assertFalse(add.isFinishing());
    }
}
