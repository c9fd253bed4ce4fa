package cn.com.a.a.adapter;

import static com.evrinor.dh.dialog.TakeMoneyInputDialogTest.*;
import static com.evrinor.web.ScreenKit.press;
import static com.evrinor.web.ScreenKit.says;
import static com.evrinor.web.ScreenKit.text;
import static com.evrinor.web.StubServerRule.ok;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.evrinor.web.AppHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.TakeMoneyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The withdraw ways under the channel withdrawal (TakeMoneyActivity) and what their buttons check. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawChannelAdapterTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Balance rows show the balance and a button, others not; a removed withdraw card is to be bound again. */
    @Test
    public void balanceWithRemovedCardAsksToBindAgain() throws Exception {
        server.answer(answers("{\"ChannelLabel\":\"BALANCE\",\"CashType\":1,\"CashBalance\":500},"
                + "{\"ChannelLabel\":\"WECHAT\",\"CashType\":0}", "/bankcard/GetWithdrawCard", ok("{\"Isdeleted\":\"1\"}")));
        TakeMoneyActivity take = openChannel(USER);
        ListView list = take.findViewById(R.id.channelListView);
        AppHost.until(() -> list.getAdapter().getCount() == 2);
        View balance = list.getAdapter().getView(0, null, list);
        View wechat = list.getAdapter().getView(1, null, list);
        assertEquals("余额:5.00元", text(balance, R.id.subTitleView));
        assertEquals(View.GONE, wechat.findViewById(R.id.profitBtn).getVisibility());

        balance.findViewById(R.id.profitBtn).performClick();
        says("您的提现银行卡已失效，请重新绑定后再提现");
        press(true);
        assertEquals(AddBackCardActivity.class.getName(), AppHost.started().getComponent().getClassName());
    }

    /** With the pay password set, UNION checks the bank card: none → add one; a postal bank card is refused. */
    @Test
    public void unionWithPasswordSetChecksTheBankCard() throws Exception {
        server.answer(answers(UNION, "/BankCard/GetBankInfoByShopId", ok("null")));
        TakeMoneyActivity take = openChannel(USER.replace("{", "{\"PayPwdStatus\":1,"));
        tapChannel(take, 0);
        assertEquals(AddBackCardActivity.class.getName(), AppHost.started().getComponent().getClassName());
        assertNull(dialog(take));

        server.answer(answers(UNION, "/BankCard/GetBankInfoByShopId", ok("{\"Bankcode\":\"post\"}")));
        tapChannel(take, 0);
        says("提现银行卡不支持邮储银行");
    }
}
