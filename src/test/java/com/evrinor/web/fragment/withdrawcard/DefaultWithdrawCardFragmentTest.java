package com.evrinor.web.fragment.withdrawcard;

import static com.evrinor.web.CardHost.answers;
import static com.evrinor.web.CardHost.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.StubServerRule;
import com.evrinor.web.activity.AddBackCardActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DefaultWithdrawCardFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private Activity screen;
    private TextView click;

    @Before
    public void signIn() {
        AppHost.signIn(CardHost.USER);
    }

    private void open() throws Exception {
        screen = AppHost.open(new Intent(WebApplication.getInstance(), DefaultWithdrawCardActivity.class));
        click = screen.findViewById(R.id.nullDataClickView);
    }

    @Test
    public void noDefaultCardOffersToAddOne() throws Exception {
        server.answer(answers("/WithdrawCard/GetDefault", ok("null")));
        open();
        AppHost.until(() -> "添加到账卡".equals(click.getText().toString()) && server.requests("/api/WithdrawCard/GetDefault").size() == 2);
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());

        click.performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddBackCardActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(501, add.requestCode);
    }

    @Test
    public void failedLoadOffersToRetry() throws Exception {
        server.answer(answers("/WithdrawCard/GetDefault", "{\"httpStatus\":500,\"body\":\"\"}"));
        open();
        final TextView text = screen.findViewById(R.id.nullTextView);
        AppHost.until(() -> "重新获取".equals(click.getText().toString()) && server.requests("/api/WithdrawCard/GetDefault").size() == 2);
        assertEquals("获取到账卡失败", text.getText().toString());

        server.answer(answers("/WithdrawCard/GetDefault", ok("{\"Id\":7,\"AccountName\":\"张三\",\"AccountNo\":\"6222021234567890\",\"BankName\":\"工商银行\"}")));
        click.performClick();
        final ViewFlipper flipper = screen.findViewById(R.id.viewFlipper);
        AppHost.until(() -> flipper.getDisplayedChild() == 1);
        assertEquals(3, server.requests("/api/WithdrawCard/GetDefault").size());
        assertEquals("6222 **** **** 7890", ((TextView) screen.findViewById(R.id.accountNoView)).getText().toString());
    }
}
