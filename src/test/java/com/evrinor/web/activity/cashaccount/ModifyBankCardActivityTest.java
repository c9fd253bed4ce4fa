package com.evrinor.web.activity.cashaccount;

import static com.evrinor.web.CardHost.answers;
import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.widget.BankTypeSelector;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app starts this screen: it is opened through its own starters, launch and launchForResult. */
@RunWith(RobolectricTestRunner.class)
public class ModifyBankCardActivityTest {

    private static final String MODIFY = "/api/CashAccount/Modify";

    @Rule
    public final StubServerRule server = new StubServerRule();

    private Activity screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void modifiesACorporateAccountWithAnotherBank() throws Exception {
        server.answer(answers("/CashAccount/banks", ok("[{\"BankName\":\"建设银行\",\"BankCode\":\"CCB\"}]"), "/CashAccount/Modify", ok("null")));
        AppHost.signIn(CardHost.USER);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CashAccountInfo account = new Gson().fromJson("{\"AccountId\":\"41\",\"AccountType\":1,\"AccountName\":\"三号小店有限公司\","
                + "\"AccountNo\":\"3301040160000123456\",\"BankCode\":\"ICBC\",\"BankName\":\"工商银行\",\"BankBranch\":\"西湖支行\"}", CashAccountInfo.class);
        ModifyBankCardActivity.launchForResult(caller, account);
        screen = AppHost.openNext();
        assertEquals("修改银行账户", text(R.id.mTitleView));
        assertEquals("对公", text(R.id.typeView));
        assertEquals("账号", text(R.id.accountTitleView));
        assertEquals("西湖支行", text(R.id.bankBranchView));

        CardHost.click(screen, R.id.selBankLayout);
        Activity banks = AppHost.openNext();
        assertEquals("ICBC", banks.getIntent().getStringExtra("tag_data"));
        CardHost.tapRow(banks, 0);
        CardHost.handBack(screen, banks);
        assertEquals("建设银行", text(R.id.bankView));

        CardHost.click(screen, R.id.mMenuButton);
        AppHost.until(screen::isFinishing);
        assertEquals("41", server.sent(MODIFY, "accountId"));
        assertEquals("1", server.sent(MODIFY, "accountType"));
        assertEquals("3301040160000123456", server.sent(MODIFY, "accountNo"));
        assertEquals("三号小店有限公司", server.sent(MODIFY, "accountName"));
        assertEquals("CCB", server.sent(MODIFY, "bankCode"));
        assertEquals("建设银行", server.sent(MODIFY, "bankName"));
        assertEquals("西湖支行", server.sent(MODIFY, "bankBranch"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("CCB", ((CashAccountInfo) shadowOf(screen).getResultIntent().getSerializableExtra("tag_infodata")).getBankCode());
    }

    private void pickBank() {
        CardHost.click(screen, R.id.selBankLayout);
        shadowOf(screen).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEMPLATE,
                new Gson().fromJson("{\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\"}", CashAccountBankInfo.class)));
    }

    @Test
    public void addsAnAccountOfTheChosenTypeOnceComplete() throws Exception {
        server.answer(answers("/CashAccount/Modify", ok("null")));
        AppHost.signIn(CardHost.USER);
        ModifyBankCardActivity.launch(Robolectric.buildActivity(Activity.class).setup().get());
        screen = AppHost.openNext();
        assertEquals("添加银行账户", text(R.id.mTitleView));
        CardHost.type(screen, R.id.accountNameView, "一二三四五六七八九十");
        assertEquals("一二三四五六七八", text(R.id.accountNameView));
        CardHost.type(screen, R.id.accountNoView, "6222021234567890");
        CardHost.click(screen, R.id.mMenuButton);
        assertEquals("请填写完整数据", ShadowToast.getTextOfLatestToast());
        pickBank();

        CardHost.click(screen, R.id.selBankTypeLayout);
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector instanceof BankTypeSelector);
        selector.findViewById(R.id.publicTypeView).performClick();
        assertEquals("退出此次编辑？", CardHost.message());
        CardHost.confirm();
        assertEquals("对公", text(R.id.typeView));
        assertEquals("请选择", text(R.id.bankView));
        assertEquals("", text(R.id.accountNoView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bankBranchLayout).getVisibility());

        CardHost.type(screen, R.id.accountNameView, "三号小店有限公司");
        CardHost.type(screen, R.id.accountNoView, "3301040160000123456");
        pickBank();
        CardHost.click(screen, R.id.mMenuButton);
        assertEquals("请填写完整数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests(MODIFY).size());
        CardHost.type(screen, R.id.bankBranchView, "西湖支行");
        CardHost.click(screen, R.id.mMenuButton);
        AppHost.until(screen::isFinishing);
        assertEquals("1", server.sent(MODIFY, "accountType"));
        assertEquals("3301040160000123456", server.sent(MODIFY, "accountNo"));
        assertEquals("西湖支行", server.sent(MODIFY, "bankBranch"));
        assertEquals("ICBC", server.sent(MODIFY, "bankCode"));
        assertNull(server.sent(MODIFY, "accountId"));
    }
}
