/*
 * Edits and adds cash-out bank accounts on the account screen, which is started through its own
 * launch methods from a test host after sign-in, with the stub server answering the bank list and
 * the save. A save is checked through the fields of the Modify request, the toast, and, when the
 * screen was started for a result, the account it sends back. The second test shows the screen
 * refuses to save until every field its account type needs is filled, and that changing the type
 * after confirming drops the bank and the account number.
 */
package com.evrinor.web.activity.cashaccount;

import static com.evrinor.web.CardHost.*;
import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.widget.BankTypeSelector;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app starts this screen: it is opened through its own starters, launchForResult and launch. */
@RunWith(RobolectricTestRunner.class)
public class ModifyBankCardActivityTest {

    /**
     * The save request's path as the server records it.
     */
    private static final String MODIFY = "/api/CashAccount/Modify";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void modifiesACorporateAccountWithAnotherBank() throws Exception {
        server.answer(answers("/CashAccount/banks", ok("[{\"BankName\":\"建设银行\",\"BankCode\":\"CCB\"}]"), "/CashAccount/Modify", ok("null")));
        AppHost.signIn(USER);
        // AccountType 1 is shown as 对公, which also shows the branch field.
        ModifyBankCardActivity.launchForResult(host(), new Gson().fromJson(
                "{\"AccountId\":\"41\",\"AccountType\":1,\"AccountName\":\"三号小店有限公司\",\"AccountNo\":\"3301040160000123456\","
                        + "\"BankCode\":\"ICBC\",\"BankName\":\"工商银行\",\"BankBranch\":\"西湖支行\"}", CashAccountInfo.class));
        Activity screen = AppHost.openNext();
        assertEquals("对公", text(screen, R.id.typeView));
        assertEquals("西湖支行", text(screen, R.id.bankBranchView));

        click(screen, R.id.selBankLayout);
        Activity banks = AppHost.openNext();
        // The bank list is told the current bank's code.
        assertEquals("ICBC", banks.getIntent().getStringExtra("tag_data"));
        tapRow(banks, 0);
        // Hands the bank list's result back to the account screen, which then shows the bank from
        // row 0, code CCB.
        returnResult(screen, banks);
        assertEquals("建设银行", text(screen, R.id.bankView));

        click(screen, R.id.mMenuButton);
        AppHost.until(screen::isFinishing);
        // Only the bank changed: its code and name are the new ones, while the id, type, number
        // and branch are the account's own.
        String[][] sent = {{"accountId", "41"}, {"accountType", "1"}, {"accountNo", "3301040160000123456"}, {"bankCode", "CCB"},
                {"bankName", "建设银行"}, {"bankBranch", "西湖支行"}};
        for (String[] field : sent) {
            // The field name serves as the failure message, so a failed assertion names the field.
            assertEquals(field[0], field[1], server.sent(MODIFY, field[0]));
        }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The account sent back carries the new bank code.
        assertEquals("CCB", ((CashAccountInfo) shadowOf(screen).getResultIntent().getSerializableExtra("tag_infodata")).getBankCode());
    }

    @Test
    public void addsAnAccountOfTheChosenTypeOnceComplete() throws Exception {
        server.answer(answers("/CashAccount/Modify", ok("null")));
        AppHost.signIn(USER);
        ModifyBankCardActivity.launch(host());
        Activity screen = AppHost.openNext();
        CashAccountBankInfo icbc = new Gson().fromJson("{\"BankName\":\"工商银行\",\"BankCode\":\"ICBC\"}", CashAccountBankInfo.class);
        type(screen, R.id.accountNameView, "张三");
        type(screen, R.id.accountNoView, "6222021234567890");
        click(screen, R.id.mMenuButton);
        // The name and number are filled in but there is no bank, so nothing is sent.
        assertEquals("请填写完整数据", ShadowToast.getTextOfLatestToast());
        // Simulates the bank picker returning icbc under EXTRA_TEMPLATE.
        pick(screen, R.id.selBankLayout, Intent.EXTRA_TEMPLATE, icbc);

        click(screen, R.id.selBankTypeLayout);
        dialog(BankTypeSelector.class).findViewById(R.id.publicTypeView).performClick();
        // Changing the type asks first; confirming clears the bank and the account number but
        // keeps the screen open.
        assertEquals("退出此次编辑？", message());
        press(true);
        assertEquals("对公", text(screen, R.id.typeView));
        assertEquals("请选择", text(screen, R.id.bankView));
        assertEquals("", text(screen, R.id.accountNoView));
        // A 对公 account also needs a branch, whose field now shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bankBranchLayout).getVisibility());

        type(screen, R.id.accountNameView, "三号小店有限公司");
        type(screen, R.id.accountNoView, "3301040160000123456");
        pick(screen, R.id.selBankLayout, Intent.EXTRA_TEMPLATE, icbc);
        click(screen, R.id.mMenuButton);
        assertEquals("请填写完整数据", ShadowToast.getTextOfLatestToast());
        // Without the branch, the save is still refused before any request goes out.
        assertEquals(0, server.requests(MODIFY).size());
        type(screen, R.id.bankBranchView, "西湖支行");
        click(screen, R.id.mMenuButton);
        AppHost.until(screen::isFinishing);
        assertEquals("1", server.sent(MODIFY, "accountType"));
        assertEquals("西湖支行", server.sent(MODIFY, "bankBranch"));
        // A new account has no id to send.
        assertNull(server.sent(MODIFY, "accountId"));
    }
}
