package cn.com.a.a.adapter;

import static com.evrinor.dh.dialog.TakeMoneyInputDialogTest.UNION;
import static com.evrinor.dh.dialog.TakeMoneyInputDialogTest.USER;
import static com.evrinor.dh.dialog.TakeMoneyInputDialogTest.answers;
import static com.evrinor.dh.dialog.TakeMoneyInputDialogTest.channelRow;
import static com.evrinor.dh.dialog.TakeMoneyInputDialogTest.dialog;
import static com.evrinor.dh.dialog.TakeMoneyInputDialogTest.openChannel;
import static com.evrinor.web.activity.AgentActivityTest.says;
import static com.evrinor.web.fragment.InviteTab.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.fragment.InviteTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The withdraw ways under the channel withdrawal (TakeMoneyActivity) and what their buttons check. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawChannelAdapterTest {

    static final String BALANCE = "{\"ChannelId\":\"B1\",\"ChannelLabel\":\"BALANCE\",\"CashTitle\":\"余额\",\"ButtonText\":\"去提现\",\"CashType\":1,\"CashBalance\":500}";
    static final String WECHAT = "{\"ChannelId\":\"W1\",\"ChannelLabel\":\"WECHAT\",\"CashTitle\":\"微信\",\"CashSubTitle\":\"暂未开通\",\"CashType\":0}";
    static final String PASSWORD_SET = USER.replace("{", "{\"PayPwdStatus\":1,");

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Balance rows show the balance and a button; a removed withdraw card is to be bound again. */
    @Test
    public void balanceWithRemovedCardAsksToBindAgain() throws Exception {
        server.answer(answers(BALANCE + "," + WECHAT, "/bankcard/GetWithdrawCard", ok("{\"Isdeleted\":\"1\"}")));
        TakeMoneyActivity take = openChannel(USER);
        View wechat = channelRow(take, 1);
        assertEquals("暂未开通", ((TextView) wechat.findViewById(R.id.subTitleView)).getText().toString());
        assertEquals(View.GONE, wechat.findViewById(R.id.profitBtn).getVisibility());
        View balance = channelRow(take, 0);
        assertEquals("余额:5.00元", ((TextView) balance.findViewById(R.id.subTitleView)).getText().toString());

        balance.findViewById(R.id.profitBtn).performClick();
        says("您的提现银行卡已失效，请重新绑定后再提现");
        CardHost.confirm();
        assertEquals(AddBackCardActivity.class.getName(), InviteTab.started().getComponent().getClassName());
    }

    /** With the pay password set, the UNION button checks the bank card: none → add one; a postal bank card is refused. */
    @Test
    public void unionWithPasswordSetChecksTheBankCard() throws Exception {
        server.answer(answers(UNION, "/BankCard/GetBankInfoByShopId", ok("null")));
        TakeMoneyActivity take = openChannel(PASSWORD_SET);
        channelRow(take, 0).findViewById(R.id.profitBtn).performClick();
        assertEquals(AddBackCardActivity.class.getName(), InviteTab.started().getComponent().getClassName());
        assertNull(dialog(take));

        server.answer(answers(UNION, "/BankCard/GetBankInfoByShopId", ok("{\"Bankcode\":\"post\"}")));
        channelRow(take, 0).findViewById(R.id.profitBtn).performClick();
        says("提现银行卡不支持邮储银行");
    }

    @Test
    public void onlyTheBossSetsThePassword() throws Exception {
        server.answer(answers(UNION));
        TakeMoneyActivity take = openChannel(USER.replace("\"IsBoss\":1", "\"IsBoss\":0"));
        channelRow(take, 0).findViewById(R.id.profitBtn).performClick();
        says("只有管理员才能进行提现操作哦");
        assertNull(dialog(take));
    }
}
