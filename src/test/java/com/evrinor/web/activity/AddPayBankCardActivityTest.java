/*
 * Drives the pay-card add screen against the stub server. A valid entry looks the card up,
 * verifies it, then sends an SMS code. The code dialog then posts the add with fields gathered
 * from both the lookup and the SMS request. The second test checks each field's message in order,
 * stops when the lookup finds no card, and shows a verify refusal without opening the code dialog.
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
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.evrinor.dh.dialog.AddBankCardDialog;
import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPayBankCardActivityTest {

    private static final String SMS = "/api/sms/SendBindPayCardCode";
    private static final String ADD = "/api/paybankcard/Add";
    private static final String VERIFY = "/api/paybankcard/VerifyBankCard";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void addsPayCardWithSmsCodeFromTheCardsScreen() throws Exception {
        // PayBankCard/List answers an empty array, and the test waits for the flipper's child 3
        // before it taps add.
        server.answer(answers("/WithdrawCard/GetDefault", ok("null"), "/PayBankCard/List", ok("[]"), "/sms/SendBindPayCardCode", ok("null"),
                "/Safety/GetBankCardInfo", ok("{\"BankCode\":\"CMB\",\"BankName\":\"招商银行\",\"CardType\":\"2\"}"),
                "/paybankcard/VerifyBankCard", ok("null"), "/paybankcard/Add", ok("{\"Id\":9}")));
        AppHost.signIn(USER);
        Activity manager = openPayCards();
        final ViewFlipper flipper = manager.findViewById(R.id.viewflipper);
        AppHost.until(() -> flipper.getDisplayedChild() == 3);
        click(manager, R.id.addView);
        final Activity add = AppHost.openNext();
        assertTrue(add instanceof AddPayBankCardActivity);
        // With IDStatus 1, the holder name comes filled from the signed-in user and cannot be
        // edited. The second test sets IDStatus to 0 so that the name has to be typed.
        assertEquals("张三", text(add, R.id.accountNameView));
        assertFalse(add.findViewById(R.id.accountNameView).isEnabled());

        next(add, "11010519491231002X", "6225 8800 0000 1234", "13912345678");
        // The test waits for both the dialog and exactly one SMS request, so the checks below read
        // settled requests.
        AppHost.until(() -> dialog(AddBankCardDialog.class) != null && server.requests(SMS).size() == 1);
        AddBankCardDialog dialog = dialog(AddBankCardDialog.class);
        assertEquals("6225880000001234", server.sent(VERIFY, "cardNo"));
        assertEquals("11010519491231002X", server.sent(VERIFY, "idNumber"));
        // The bank name posted with the SMS request comes from the GetBankCardInfo answer, not
        // from anything the user typed.
        assertEquals("招商银行", server.sent(SMS, "bankName"));
        assertEquals("6225880000001234", server.sent(SMS, "bankCardNo"));

        ((EditText) dialog.findViewById(R.id.VcodeTxt)).setText("246810");
        dialog.findViewById(R.id.upCodeBtn).performClick();
        AppHost.until(add::isFinishing);
        // smsSN is read back from the SMS request itself, so the add must echo whatever serial was
        // posted there.
        String[][] sent = {{"cardNo", "6225880000001234"}, {"accountName", "张三"}, {"idNumber", "11010519491231002X"}, {"bankName", "招商银行"},
                {"bankCode", "CMB"}, {"cardType", "2"}, {"smsSN", server.sent(SMS, "smsSN")}, {"verifyCode", "246810"}};
        for (String[] field : sent) {
            assertEquals(field[0], field[1], server.sent(ADD, field[0]));
        }
        assertTrue(ShadowToast.showedToast("添加成功"));
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void checksHolderAndCardBeforeAnyCodeIsSent() throws Exception {
        // GetBankCardInfo answers null data, which stops the flow at a toast before any verify
        // request is made.
        server.answer(answers("/Safety/GetBankCardInfo", ok("null"), "/paybankcard/VerifyBankCard", fail("0", "身份信息不一致")));
        AppHost.signIn(USER.replace("\"IDStatus\":1", "\"IDStatus\":0"));
        Activity add = openAddPayCard();
        next(add, "11010519491231002X", "6225880000001234", "13912345678");
        assertEquals("请输入持卡人姓名", message());
        type(add, R.id.accountNameView, "李四");
        // This ID number has 17 characters and is refused, while the 18-character one with X
        // passes.
        next(add, "11010519491231002", "6225880000001234", "13912345678");
        assertEquals("请输入正确的身份证号", message());
        next(add, "11010519491231002X", "6225 8800 000", "13912345678");
        assertEquals("请输入正确的银行卡号", message());
        // A 10-digit mobile number is refused; the 11-digit one is accepted.
        next(add, "11010519491231002X", "6225880000001234", "1391234567");
        assertEquals("请输入正确的手机号", message());

        next(add, "11010519491231002X", "6225880000001234", "13912345678");
        AppHost.until(() -> "无法识别该银行卡，请核对卡号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.requests(VERIFY).size());

        // The answers file is rewritten in the middle of the test, and the next requests read the
        // new answers.
        server.answer(answers("/Safety/GetBankCardInfo", ok("{\"BankCode\":\"CMB\",\"BankName\":\"招商银行\",\"CardType\":\"1\"}"),
                "/paybankcard/VerifyBankCard", fail("0", "身份信息不一致")));
        next(add, "11010519491231002X", "6225880000001234", "13912345678");
        AppHost.until(() -> "身份信息不一致".equals(message()));
        assertEquals("李四", server.sent(VERIFY, "accountName"));
        // The refused verify shows its message, and the SMS-code dialog never opens.
        assertEquals(null, dialog(AddBankCardDialog.class));
    }
}
