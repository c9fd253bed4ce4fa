/*
 * Shows the merchant settings screen: three on/off switches, links to the password,
 * payment-password and withdrawal-card screens, and a view flipper whose page depends on the shop
 * info. Callers are meant to enter through loadStatflow. Its background task fetches an Integer
 * from getTradeCount, then starts this activity with that value and the shop info as extras, which
 * onCreate reads back. The statflow switch changes only after the server accepts the new value,
 * while the speech and receipt switches flip at once and persist to UserPrefs.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.com.lib.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.activity.user.EditPayPwdActivity;
import com.evrinor.web.activity.user.EditPwdActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;

import java.util.concurrent.Executors;

/**
 * 功能：设置
 */

public class SettingActivity extends BaseActivity {
    /**
     * Same object as this; used as the Context for UserPrefs inside the anonymous listeners, where
     * this would mean the listener.
     */
    private Activity activity = this;
    private View statflowSwitch;//流水提示
    private View receiptSwitch;//流水小票
    private View speachSwitch;//语音播放
    private ViewFlipper viewFlipper;
    private View editPwdLayout;
    private View editPayPwdLayout;
    private View bankcardLayout;
    private RelativeLayout receiptLayout;
    private CenterShopInfo centerShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_setting);
        statflowSwitch = findViewById(AppResources.id.statflow_switch);
        speachSwitch = findViewById(AppResources.id.speach_switch);
        receiptSwitch = findViewById(AppResources.id.receipt_switch);
        receiptLayout = (RelativeLayout) findViewById(AppResources.id.receipt_layout);
        viewFlipper = (ViewFlipper) findViewById(AppResources.id.viewFlipper);
        editPwdLayout = findViewById(AppResources.id.editPwdLayout);
        editPayPwdLayout = findViewById(AppResources.id.editPayPwdLayout);
        bankcardLayout = findViewById(AppResources.id.bankcardLayout);

        // Defaults to 0 when the extra is absent, which leaves the statflow switch off;
        // loadStatflow fills it from the server's Integer data.
        int statflow = getIntent().getIntExtra("tag_statflowdata", 0);

        // The extra must be present, since the next check dereferences the shop info directly.
        centerShopInfo = (CenterShopInfo) getIntent().getSerializableExtra("tag_centershopinfo");



        // Merchant type 2 or status 0 moves the flipper from its first child (index 0, shown by
        // default) to index 1; any other combination keeps the first page.
        if(centerShopInfo.getMerchantType() == 2 || centerShopInfo.getStatus() == 0){
            viewFlipper.setDisplayedChild(1);
        }

        // Only the exact value 1 turns the switch on; 0 or any other number shows it off.
        if (statflow == 1)
            statflowSwitch.setSelected(true);
        else
            statflowSwitch.setSelected(false);

        // Speech and receipt switches mirror locally stored preferences, not server state, so no
        // network call is made for them.
        if (UserPrefs.isSpeechEnabled(activity)) {
            speachSwitch.setSelected(true);
        } else {
            speachSwitch.setSelected(false);
        }

        if (UserPrefs.isReceiptEnabled(activity)) {
            receiptSwitch.setSelected(true);
        } else {
            receiptSwitch.setSelected(false);
        }


        editPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPwdActivity.start(SettingActivity.this);
            }
        });

        editPayPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPayPwdActivity.start(SettingActivity.this);
            }
        });

        bankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 opens the default withdrawal card screen with flag true. Otherwise the
                // click acts only when isBoss is 1, and inside that branch the ternary yields
                // false, so DevWaitingActivity always receives false here; any other isBoss value
                // makes the click do nothing.
                if(centerShopInfo != null && centerShopInfo.getStatus() ==1 ) { // 直接可以提现
                    DefaultWithdrawCardActivity.start(SettingActivity.this,true);
                }else {
                    if(centerShopInfo.getIsBoss() == 1 ){
                        DevWaitingActivity.start(SettingActivity.this,centerShopInfo.getIsBoss() == 1 ? false : true );
                    }
                }
            }
        });

        statflowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computes the wanted state without flipping the view; StatflowSwitchTask.onResult
                // sets the switch only after the server answers with status "1", so a rejected
                // request leaves it as it was.
                boolean checked = !statflowSwitch.isSelected();
                new StatflowSwitchTask(SettingActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{checked ? "1" : "0"});
            }
        });

        speachSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the view first, then stores the new state, so the saved preference matches
                // what the switch shows after each click.
                speachSwitch.setSelected(!speachSwitch.isSelected());
                if (speachSwitch.isSelected()) {
                    UserPrefs.setSpeechEnabled(activity, true);
                } else {
                    UserPrefs.setSpeechEnabled(activity, false);
                }
            }
        });

        receiptSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiptSwitch.setSelected(!receiptSwitch.isSelected());
                if (receiptSwitch.isSelected()) {
                    UserPrefs.setReceiptEnabled(activity, true);
                } else {
                    UserPrefs.setReceiptEnabled(activity, false);
                }
            }
        });
    }

    /**
     * Shows BaseLoadingTask's loading message while fetching and starts SettingActivity only when
     * the fetch succeeds; the shop info is forwarded unchanged as the tag_centershopinfo extra.
     */
    public static void loadStatflow(Context context, CenterShopInfo centerShopInfo) {
        new StatflowRefreshTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, centerShopInfo).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Static so it holds only the caller's Context, not a SettingActivity, since it runs before
     * this screen exists.
     */
    private static class StatflowRefreshTask extends BaseLoadingTask<Void, BaseEntry<Integer>> {

        private CenterShopInfo shopInfo;
        public StatflowRefreshTask(Context context, int msg, int faillMsg, CenterShopInfo shopInfo) {
            super(context, msg, faillMsg);
            this.shopInfo = shopInfo;
        }

        @Override
        public BaseEntry<Integer> doInBackground(Void... params) {
            // Any ExError or other exception is printed and becomes a null result for onResult.
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
            try {
                return tradeFlowApi.getTradeCount();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<Integer> baseEntry) {
            // Status "1" marks success: the Integer data becomes tag_statflowdata and the activity
            // starts from the task's context. Any other status starts nothing.
            if (baseEntry.getStatus().equals("1")) {
                Intent intent = new Intent();
                intent.setClass(context, SettingActivity.class);
                intent.putExtra("tag_statflowdata", baseEntry.getData());
                intent.putExtra("tag_centershopinfo",shopInfo);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Non-static because onResult updates the enclosing activity's statflowSwitch.
     */
    private class StatflowSwitchTask extends BaseLoadingTask<String, BaseEntry> {
        private String switchValue;

        public StatflowSwitchTask(Context context, int msg, int faillMsg) {
            super(context, msg, faillMsg);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
            try {
                // Kept so onResult applies the value actually sent: "1" for on, "0" for
                // off.
                switchValue = params[0];
                return tradeFlowApi.getFlowDetail(switchValue);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            // On success the switch shows the value that was sent, so sending "0" deselects it; on
            // failure the server's message appears as a toast and the switch keeps its state.
            if (baseEntry.getStatus().equals("1")) {
                statflowSwitch.setSelected(switchValue.equals("1"));
            } else {
                ToastUtils.showShortToast(context, baseEntry.getMsg());
            }
        }
    }
}
