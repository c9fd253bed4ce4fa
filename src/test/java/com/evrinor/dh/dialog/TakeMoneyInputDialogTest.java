/*
 * Tests the withdrawal password dialog over TakeMoneyActivity, opened for the UNION channel and a
 * card, with each server call answered from a stub map that answers builds with the channel list
 * always first. Static helpers open the channel screen, tap a channel row, find the dialog
 * fragment by its tag and type into it; the public ones are shared with other tests. Four
 * scenarios run: a refused then accepted withdrawal, a first password set with weak and mismatched
 * entries, a refused first set, and a forgotten-password reset by text code followed by a
 * withdrawal. Passwords are checked only as HashUtil digests of what was typed.
 */
package com.evrinor.dh.dialog;

import static com.evrinor.web.ScreenKit.*;
import static com.evrinor.web.StubServerRule.ok;
import static com.evrinor.web.fragment.InviteTab.expect;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ViewFlipper;

import cn.com.johnson.lib.until.HashUtil;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WithdrawalsResultActivity;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;
import com.google.gson.Gson;

import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The password dialog of the channel withdrawal (TakeMoneyActivity with a channel, as the dialog or the invite tab's card row opens it). */
@RunWith(RobolectricTestRunner.class)
public class TakeMoneyInputDialogTest {

    /** The shop's boss, no pay password yet. */
    public static final String USER = "{\"ShopId\":1001,\"UserId\":2001,\"IsBoss\":1,\"Mobile\":\"13812345678\"}";
    /**
     * CashBalance 12345 shows as 银联可提现余额 123.45 元, so the balance is held in hundredths; ChannelId
     * U1 is what a withdrawal sends as payChannel.
     */
    public static final String UNION = "{\"ChannelId\":\"U1\",\"ChannelLabel\":\"UNION\",\"ChannelType\":\"T1\",\"CashTitle\":\"银联\",\"CashType\":1,\"CashBalance\":12345}";
    static final String CARD = "{\"BankName\":\"招商银行\",\"AccountNo\":\"6225880123456789\"}";
    /**
     * Request paths carry the /api prefix, unlike the keys passed to answers.
     */
    static final String APPLY = "/api/Withdraw/Apply";
    static final String SET = "/api/PayBankCard/SetPayPassword";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The channel list plus the given "/Controller/Action", body pairs. */
    public static String answers(String channels, String... pairs) {
        // The channel list answer is always added, so each test names only the calls it cares
        // about; channels is wrapped in brackets as given, so several may be joined with commas.
        return StubServerRule.answers(Stream.concat(Stream.of("/Withdraw/GetWithdrawChannels", ok("[" + channels + "]")), Stream.of(pairs))
                .toArray(String[]::new));
    }

    /** The withdrawal from the UNION channel to the card, as the dialog opens it (TakeMoneyActivity.start). */
    public static TakeMoneyActivity openChannel(String user) throws Exception {
        AppHost.signIn(user);
        // Card and channel are both parsed from the JSON constants, so the screen shows what CARD
        // and UNION hold.
        TakeMoneyActivity.start(host(), new Gson().fromJson(CARD, WithDrawCard.class),
                new Gson().fromJson(UNION, WithdrawChannelInfo.class));
        // openNext waits for the screen that start asked for and opens it, or returns null when
        // none starts within ten seconds.
        return AppHost.openNext();
    }

    /** Taps the button of row `position` of the channel list, once shown. */
    public static void tapChannel(Activity screen, int position) throws Exception {
        click(row(screen.findViewById(R.id.channelListView), position), R.id.profitBtn);
    }

    /** The password dialog's view while it shows, or null. */
    public static View dialog(Activity screen) {
        // Running the app for 200 ms first lets a dialog shown or dismissed by the last step
        // settle.
        AppHost.run(200);
        TakeMoneyInputDialog d = (TakeMoneyInputDialog) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("TakeMoneyInputDialog");
        // A fragment with no dialog yet, or whose dialog is hidden, counts as absent, so tests can
        // assert that the dialog closed.
        return d == null || d.getDialog() == null || !d.getDialog().isShowing() ? null : d.getView();
    }

    static void typeIn(View dialog, int id, String text) {
        type(dialog, id, text);
        // The pause lets the dialog act on the typed digits, which the tests rely on with no
        // button press, before the caller checks.
        AppHost.run(100);
    }

    private View withdraw(TakeMoneyActivity take, String amount) throws Exception {
        // Checking the balance first confirms the screen was filled from UNION before an amount is
        // typed.
        expect(take, R.id.balanceView, "银联可提现余额 123.45 元");
        type(take, R.id.amountView, amount);
        click(take, R.id.submitBtn);
        View dialog = dialog(take);
        expect(dialog, R.id.mTitleView, "输入提现密码");
        return dialog;
    }

    /** A refused withdrawal shows why and keeps the screen; an accepted one opens the result. */
    @Test
    public void withdrawWithPasswordOpensTheResult() throws Exception {
        // The first apply answers status 0, so its message is shown and the screen stays open.
        server.answer(answers(UNION, "/Withdraw/Apply", "{\"status\":\"0\",\"msg\":\"提现密码错误\"}"));
        TakeMoneyActivity take = openChannel(USER);
        typeIn(withdraw(take, "50"), R.id.pwdInputView, "147258");
        says("提现密码错误");
        assertNull(dialog(take));
        assertFalse(take.isFinishing());
        press(true);

        server.answer(answers(UNION, "/Withdraw/Apply", ok("{\"Amount\":\"50.00\",\"Commission\":\"2.00\",\"BankName\":\"招商银行\","
                + "\"AccountNo\":\"6225****6789\",\"ArriveTime\":\"次日\"}")));
        typeIn(withdraw(take, "50"), R.id.pwdInputView, "258369");
        // Two apply requests in all: the refused one and this one.
        server.await(APPLY, 2);
        // 50 was typed but 50.0 is sent, so the amount goes out as a decimal.
        assertEquals("50.0", server.sent(APPLY, "amount"));
        assertEquals("U1", server.sent(APPLY, "payChannel"));
        // The password leaves the app only as its digest.
        assertEquals(HashUtil.digest("258369"), server.sent(APPLY, "password"));

        WithdrawalsResultActivity result = AppHost.openNext();
        // Opening the result finishes the withdrawal screen.
        assertTrue(take.isFinishing());
        expect(result, R.id.amountView, "¥50.00");
        expect(result, R.id.commissionView, "手续费：2.00元");
        expect(result, R.id.cardView, "到账银行卡：招商银行（6225****6789）");
        expect(result, R.id.arriveTimeView, "预计到账：次日");
        result.findViewById(R.id.doneBtn).performClick();
        assertTrue(result.isFinishing());
    }

    /** No pay password yet: weak and unmatched entries refused, then set; the withdrawal opens; the button then checks the card. */
    @Test
    public void firstPasswordSetOpensTheWithdrawal() throws Exception {
        server.answer(answers(UNION, "/PayBankCard/SetPayPassword", "{\"status\":\"1\",\"msg\":\"设置成功\"}", "/WithdrawCard/GetDefault", ok(CARD)));
        TakeMoneyActivity take = openChannel(USER);
        tapChannel(take, 0);
        View dialog = dialog(take);
        expect(dialog, R.id.mTitleView, "设置交易密码");
        // 123456 is refused as too simple, with both a warning and a toast; the next six digits
        // begin the confirm step.
        typeIn(dialog, R.id.pwdInputView, "123456");
        expect(dialog, R.id.warningtxt, "密码过于简单");
        assertEquals("密码过于简单，请重新设置", ShadowToast.getTextOfLatestToast());
        typeIn(dialog, R.id.pwdInputView, "258369");
        expect(dialog, R.id.warningtxt, "再次输入");
        typeIn(dialog, R.id.pwdInputView, "258360");
        expect(dialog, R.id.warningtxt, "两次密码不一致");
        // After the mismatch, the password is entered and confirmed again before the set request
        // goes out.
        typeIn(dialog, R.id.pwdInputView, "258369");
        typeIn(dialog, R.id.pwdInputView, "258369");
        assertEquals(HashUtil.digest("258369"), server.sent(SET, "password"));

        // The successful set starts the next screen, whose intent carries the channel under
        // tag_channel; the default card was asked for with shop 1001.
        Intent next = AppHost.started();
        assertEquals("1001", server.sent("/api/WithdrawCard/GetDefault", "shopId"));
        assertEquals("U1", ((WithdrawChannelInfo) next.getSerializableExtra("tag_channel")).getChannelId());
        // With a password now set, tapping the row again looks up the shop's bank info instead of
        // opening the dialog.
        tapChannel(take, 0);
        server.await("/api/BankCard/GetBankInfoByShopId", 1);
        assertNull(dialog(take));
    }

    /** A refused first setting drops both entries and stays on the password page. */
    @Test
    public void refusedFirstPasswordIsTriedAgain() throws Exception {
        server.answer(answers(UNION, "/PayBankCard/SetPayPassword", "{\"status\":\"0\",\"msg\":\"设置失败\"}"));
        TakeMoneyActivity take = openChannel(USER);
        tapChannel(take, 0);
        View dialog = dialog(take);
        typeIn(dialog, R.id.pwdInputView, "258369");
        typeIn(dialog, R.id.pwdInputView, "258369");
        server.await(SET, 1);
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        // Child 0 of the flipper is the first entry page, so a refused set starts over, and the
        // next entry asks for confirmation again.
        assertEquals(0, ((ViewFlipper) dialog.findViewById(R.id.viewflipper)).getDisplayedChild());
        typeIn(dialog, R.id.pwdInputView, "147258");
        expect(dialog, R.id.warningtxt, "再次输入");
    }

    /** 忘记密码: a text code, checked; a new password twice; back to the withdrawal with it. */
    @Test
    public void forgottenPasswordResetThenWithdraw() throws Exception {
        server.answer(answers(UNION, "/sms/SendModifySybPwdCode", ok("null"), "/sms/CheckVerifyCode", ok("null"), "/PayBankCard/SetPayPassword", ok("null")));
        View dialog = withdraw(openChannel(USER), "20");
        dialog.findViewById(R.id.resetPwdTxt).performClick();
        assertEquals("1", server.sent("/api/sms/SendModifySybPwdCode", "smsChannel"));
        expect(dialog, R.id.msgtxt, "已发送至手机138*****678");
        // Two digits is below the 4 to 6 allowed, so a notice is shown instead of a check.
        typeIn(dialog, R.id.VcodeTxt, "12");
        dialog.findViewById(R.id.upCodeBtn).performClick();
        says("请输入4-6位验证码");
        press(true);
        typeIn(dialog, R.id.VcodeTxt, "1234");
        dialog.findViewById(R.id.upCodeBtn).performClick();
        // The code check is sent with smsType 7.
        assertEquals("7", server.sent("/api/sms/CheckVerifyCode", "smsType"));
        expect(dialog, R.id.mTitleView, "设置交易密码");

        typeIn(dialog, R.id.pwdInputView, "135790");
        typeIn(dialog, R.id.pwdInputView, "135790");
        // The set request carries the checked code as idCode.
        assertEquals("1234", server.sent(SET, "idCode"));
        // After the reset the dialog returns to the withdrawal password page, and the new password
        // then goes into the apply request.
        expect(dialog, R.id.warningtxt, "付款密码与提现密码一致");
        expect(dialog, R.id.mTitleView, "输入提现密码");
        typeIn(dialog, R.id.pwdInputView, "135790");
        assertEquals(HashUtil.digest("135790"), server.sent(APPLY, "password"));
    }
}
