/*
 * Tests that the add-card button starts AddBackCardActivity with request code 501, and that a
 * RESULT_OK answer carrying a card finishes this screen with RESULT_OK, returning that card as
 * tag_data and the screen's own channel info from its opening extra as Intent.EXTRA_CC.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrinor.web.AppHost;
import com.evrinor.web.CardHost;
import com.evrinor.web.R;
import com.evrinor.web.ScreenKit;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Nothing in the app starts this screen: it is opened with the one extra it reads, "tag_data". */
@RunWith(RobolectricTestRunner.class)
public class NoneTakeMoneyBankCardActivityTest {

    @Test
    public void addedCardGoesBackWithTheScreensOwnData() throws Exception {
        // Signed in as CardHost.USER, the account the card screens read.
        AppHost.signIn(CardHost.USER);
        Activity screen = AppHost.open(new Intent(WebApplication.getInstance(), NoneTakeMoneyBankCardActivity.class)
                .putExtra("tag_data", new Gson().fromJson("{\"ChannelId\":\"3\"}", WithdrawChannelInfo.class)));
        ScreenKit.click(screen, R.id.addBankBtn);
        IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddBackCardActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(501, add.requestCode);

        WithDrawCard card = new Gson().fromJson("{\"Id\":7,\"AccountNo\":\"6222021234567890\"}", WithDrawCard.class);
        // The added card comes back from the add-card screen under tag_data, just as this screen
        // will return it.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("tag_data", card));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("6222021234567890", ((WithDrawCard) result.getSerializableExtra("tag_data")).getAccountNo());
        // The channel returned is the one this screen was opened with, ChannelId 3, not anything
        // from the add-card answer.
        assertEquals("3", ((WithdrawChannelInfo) result.getSerializableExtra(Intent.EXTRA_CC)).getChannelId());
    }
}
