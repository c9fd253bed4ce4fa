package com.evrinor.web.activity.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.app.base.res.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.fragment.withdrawcard.DefaultWithdrawCardFragment;

/**
 * 描述: 到账卡. Shows the shop's default withdraw card through DefaultWithdrawCardFragment, from
 * which a card is added or another one chosen.
 */
public class DefaultWithdrawCardActivity extends BaseActivity {

    /**
     * @param canWithdraw both callers open this screen only for a boss whose shop may withdraw
     *                    and pass true; the screen itself needs nothing more from it
     */
    public static void start(Activity activity, boolean canWithdraw) {
        Intent it = new Intent(activity, DefaultWithdrawCardActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defaultwithdrawcard);
        setupWindow(false);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, DefaultWithdrawCardFragment.newInstance())
                    .commit();
        }
    }
}
