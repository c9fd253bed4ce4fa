package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.evrinor.web.AppHost;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.model.ResponseModel.AppPayInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.app.base.res.R;

@RunWith(RobolectricTestRunner.class)
public class PayMoneyStatusActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void followsTheOrderUntilItSettles() throws Exception {
        String path = "/api/order/GetRechargeOrderInfo";
        server.answer("{\"" + path + "\":" + PayHost.ok("{\"OrderStatus\":0}") + "}");
        AppHost.signIn(PayHost.USER);
        AppPayInfo paid = PayHost.model("{\"OrderId\":\"O7\",\"PayNo\":\"P7\",\"Amount\":50}", AppPayInfo.class);
        PayMoneyStatusActivity.start(WebApplication.getInstance(), paid, true, false);
        Activity status = AppHost.openNext();
        TextView state = (TextView) status.findViewById(R.id.statusView);
        AppHost.until(() -> !server.requests(path).isEmpty());
        AppHost.run(200);
        assertEquals("支付处理中", state.getText().toString());
        server.answer("{\"" + path + "\":{\"status\":\"1\",\"msg\":\"银行卡余额不足\",\"data\":{\"OrderStatus\":2}}}");
        AppHost.until(() -> state.getText().toString().equals("支付失败"));
        assertEquals("银行卡余额不足", ((TextView) status.findViewById(R.id.tipView)).getText().toString());

        status.findViewById(R.id.doneBtn).performClick();
        assertEquals(MainTabActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        PayMoneyStatusActivity.start(WebApplication.getInstance(), paid, false, false);
        status = AppHost.openNext();
        assertEquals("支付已提交", ((TextView) status.findViewById(R.id.statusView)).getText().toString());
    }
}
