package com.evrinor.web.activity;

import static com.evrinor.web.CardHost.answers;
import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.evrinor.dh.dialog.AddBankCardDialog;
import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.bankcard.BankCardManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPayBankCardActivityTest {

    private static final String SMS = "/api/sms/SendBindPayCardCode";
    private static final String ADD = "/api/paybankcard/Add";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The code dialog the screen opened, once it shows. */
    static AddBankCardDialog codeDialog() throws Exception {
        final AddBankCardDialog[] found = new AddBankCardDialog[1];
        AppHost.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AddBankCardDialog && dialog.isShowing()) {
                    found[0] = (AddBankCardDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String bankAnswers(String addAnswer) {
        return answers("/WithdrawCard/GetDefault", ok("null"), "/PayBankCard/List", ok("[]"),
                "/Safety/GetBankCardInfo", ok("{\"BankCode\":\"CMB\",\"BankName\":\"招商银行\",\"CardType\":\"2\"}"),
                "/paybankcard/VerifyBankCard", ok("null"), "/sms/SendBindPayCardCode", ok("null"), "/paybankcard/Add", addAnswer);
    }

    static void fill(Activity add, String id, String card, String mobile) {
        CardHost.type(add, R.id.idNumberView, id);
        CardHost.type(add, R.id.cardNoView, card);
        CardHost.type(add, R.id.mobileView, mobile);
        CardHost.click(add, R.id.nextBtn);
    }

    @Test
    public void addsPayCardWithSmsCodeFromTheCardsScreen() throws Exception {
        server.answer(bankAnswers(ok("{\"Id\":9,\"CardNo\":\"6225880000001234\"}")));
        AppHost.signIn(CardHost.USER);
        Activity manager = AppHost.open(new Intent(WebApplication.getInstance(), BankCardManagerActivity.class));
        ((ViewGroup) ((ViewGroup) manager.findViewById(R.id.tl_5)).getChildAt(0)).getChildAt(1).performClick();
        final ViewFlipper flipper = manager.findViewById(R.id.viewflipper);
        AppHost.until(() -> flipper.getDisplayedChild() == 3);
        CardHost.click(manager, R.id.addView);
        Activity add = AppHost.openNext();
        assertTrue(add instanceof AddPayBankCardActivity);
        EditText name = add.findViewById(R.id.accountNameView);
        assertEquals("张三", name.getText().toString());
        assertFalse(name.isEnabled());

        fill(add, "11010519491231002X", "6225 8800 0000 1234", "13912345678");
        AddBankCardDialog dialog = codeDialog();
        assertEquals("6225880000001234", server.sent("/api/paybankcard/VerifyBankCard", "cardNo"));
        assertEquals("11010519491231002X", server.sent("/api/paybankcard/VerifyBankCard", "idNumber"));
        AppHost.until(() -> server.requests(SMS).size() == 1);
        assertEquals("13912345678", server.sent(SMS, "mobile"));
        assertEquals("招商银行", server.sent(SMS, "bankName"));
        assertEquals("6225880000001234", server.sent(SMS, "bankCardNo"));
        String serial = server.sent(SMS, "smsSN");

        ((EditText) dialog.findViewById(R.id.VcodeTxt)).setText("246810");
        dialog.findViewById(R.id.upCodeBtn).performClick();
        AppHost.until(add::isFinishing);
        assertEquals("6225880000001234", server.sent(ADD, "cardNo"));
        assertEquals("张三", server.sent(ADD, "accountName"));
        assertEquals("11010519491231002X", server.sent(ADD, "idNumber"));
        assertEquals("13912345678", server.sent(ADD, "mobile"));
        assertEquals("招商银行", server.sent(ADD, "bankName"));
        assertEquals("CMB", server.sent(ADD, "bankCode"));
        assertEquals("2", server.sent(ADD, "cardType"));
        assertEquals(serial, server.sent(ADD, "smsSN"));
        assertEquals("246810", server.sent(ADD, "verifyCode"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void checksHolderAndCardBeforeAnyCodeIsSent() throws Exception {
        server.answer(answers("/Safety/GetBankCardInfo", ok("null"), "/paybankcard/VerifyBankCard", CardHost.fail("身份信息不一致")));
        AppHost.signIn(CardHost.USER.replace("\"IDStatus\":1", "\"IDStatus\":0"));
        Activity add = AppHost.open(new Intent(WebApplication.getInstance(), AddPayBankCardActivity.class)
                .putExtra("tag_data", WebApplication.getInstance().getUserDetailInfo()));
        fill(add, "11010519491231002X", "6225880000001234", "13912345678");
        assertEquals("请输入持卡人姓名", CardHost.message());
        CardHost.type(add, R.id.accountNameView, "李四");
        fill(add, "11010519491231002", "6225880000001234", "13912345678");
        assertEquals("请输入正确的身份证号", CardHost.message());
        fill(add, "11010519491231002X", "6225 8800 000", "13912345678");
        assertEquals("请输入正确的银行卡号", CardHost.message());
        fill(add, "11010519491231002X", "6225880000001234", "1391234567");
        assertEquals("请输入正确的手机号", CardHost.message());
        assertEquals(0, server.requests("/api/paybankcard/VerifyBankCard").size());

        fill(add, "11010519491231002X", "6225880000001234", "13912345678");
        AppHost.until(() -> "无法识别该银行卡，请核对卡号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.requests("/api/paybankcard/VerifyBankCard").size());

        server.answer(answers("/Safety/GetBankCardInfo", ok("{\"BankCode\":\"CMB\",\"BankName\":\"招商银行\",\"CardType\":\"1\"}"),
                "/paybankcard/VerifyBankCard", CardHost.fail("身份信息不一致")));
        fill(add, "11010519491231002X", "6225880000001234", "13912345678");
        AppHost.until(() -> "身份信息不一致".equals(CardHost.message()));
        assertEquals("李四", server.sent("/api/paybankcard/VerifyBankCard", "accountName"));
        AppHost.run(200);
        assertEquals(0, server.requests(SMS).size());
    }
}
