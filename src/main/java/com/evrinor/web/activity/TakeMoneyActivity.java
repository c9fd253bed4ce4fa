/*
 * Lets the user withdraw either an agent's profit or a withdraw channel's balance to a bank card,
 * depending on which source the starting intent carries. The two start methods put the card and
 * one source into the intent, and onCreate reads them back. Balances arrive in cents, and
 * getBalance converts them to yuan for the label, the over-balance warning and submit's checks.
 * For an agent, submit runs AgentCashBackTask directly; for a channel it hands the amount to
 * TakeMoneyInputDialog. In channel mode, ChannelListTask runs on every resume and swaps in a fresh
 * channelInfo, so the shown balance follows the server.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.a.a.adapter.WithdrawChannelAdapter;
import cn.com.app.core.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 提现到银行卡。代理收益（AgentListAdapter）：输入金额后直接申请（/ShopAgent/CashBack）。
 * 通道余额（邀请页「提现至」银行卡一行，或 TakeMoneyInputDialog 设好密码后）：输入金额，再在 TakeMoneyInputDialog 里输入提现密码
 * （/Withdraw/Apply），成功后到提现结果页；下面列出各提现方式（WithdrawChannelAdapter），
 * 每次回到本页都重新读取，当前通道的余额随之更新。
 */
public class TakeMoneyActivity extends BaseActivity {

    private WithDrawCard card;
    private AgentInfo agentInfo;
    private WithdrawChannelInfo channelInfo;

    private EditText amountEdit;
    private TextView balanceView, overBalanceView;
    private WithdrawChannelAdapter channelAdapter;
    private MessageDialog dialog;

    /** An agent's profit to the agent shop's card. */
    public static void start(Context context, WithDrawCard card, AgentInfo agentInfo) {
        Intent starter = new Intent(context, TakeMoneyActivity.class);
        // The extra keys here must match the ones onCreate reads with getSerializableExtra and
        // casts back.
        starter.putExtra("tag_card", card);
        starter.putExtra("tag_agent", agentInfo);
        context.startActivity(starter);
    }

    /** A withdraw channel's balance to the shop's withdraw card. */
    public static void start(Context context, WithDrawCard card, WithdrawChannelInfo channelInfo) {
        Intent starter = new Intent(context, TakeMoneyActivity.class);
        starter.putExtra("tag_card", card);
        starter.putExtra("tag_channel", channelInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_takemoney);
        // If the card, or both sources, are missing, the screen closes before any view is touched.
        // If both sources are present, the agent branch wins in the title, getBalance and submit.
        card = (WithDrawCard) getIntent().getSerializableExtra("tag_card");
        agentInfo = (AgentInfo) getIntent().getSerializableExtra("tag_agent");
        channelInfo = (WithdrawChannelInfo) getIntent().getSerializableExtra("tag_channel");
        if (card == null || (agentInfo == null && channelInfo == null)) {
            finish();
            return;
        }
        dialog = new MessageDialog(this);

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        if (agentInfo != null) {
            actionBar.setTitle("代理收益提现");
        }
        ((TextView) findViewById(AppResources.id.bankNameView)).setText(card.getBankName());
        // The length check lets endThreeCardNo take three characters; otherwise the card number
        // view keeps its layout text.
        if (card.getAccountNo() != null && card.getAccountNo().length() >= 3) {
            ((TextView) findViewById(AppResources.id.cardNoView)).setText("尾号" + card.endThreeCardNo() + "  " + card.getStarLastAccountName());
        }
        balanceView = (TextView) findViewById(AppResources.id.balanceView);
        overBalanceView = (TextView) findViewById(AppResources.id.overBalanceView);
        amountEdit = (EditText) findViewById(AppResources.id.amountView);
        // amountEdit is assigned just above, so checkBalance inside showBalance has an input to
        // read; the input is empty at this point, so parsing fails and the warning stays hidden.
        showBalance();

        // channelAdapter is only created in channel mode, and onResume uses it being non-null to
        // decide whether to load the channel list.
        if (channelInfo != null) {
            findViewById(AppResources.id.channelLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(AppResources.id.channelLabelView)).setText(getString(AppResources.string.takemoney_channel_label));
            channelAdapter = new WithdrawChannelAdapter(this);
            ((ListView) findViewById(AppResources.id.channelListView)).setAdapter(channelAdapter);
        }

        findViewById(AppResources.id.allTakeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the whole balance with two decimals, for example a profit of 12345
                // cents gives "123.45". The cursor then moves to the end of the input.
                amountEdit.setText(String.format("%.2f", getBalance()));
                amountEdit.setSelection(amountEdit.getText().length());
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At most two decimals: "12.345" becomes "12.34".
                String text = s.toString();
                int point = text.indexOf('.');
                // For "12.345", point is 2 and 6 - 2 - 1 = 3 decimals, so everything from index 5
                // on is deleted. That delete calls afterTextChanged again, and the second call
                // passes this check and runs checkBalance; that is why this call returns early.
                if (point >= 0 && text.length() - point - 1 > 2) {
                    s.delete(point + 3, s.length());
                    return;
                }
                checkBalance();
            }
        });
        findViewById(AppResources.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (channelAdapter != null) {
            // This also runs on the first resume after onCreate, so the list loads when the screen
            // opens and again each time the user comes back, for example after the input dialog.
            new ChannelListTask().executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /** In yuan: the agent's profit, or the channel's balance (both come in cents). */
    private double getBalance() {
        if (agentInfo != null) {
            // A missing profit counts as 0, so any positive amount then fails submit's balance
            // check.
            return agentInfo.getProfit() != null ? agentInfo.getProfit().getProfitBalance() / 100.0 : 0;
        }
        return channelInfo.getCashBalance() / 100.0;
    }

    private void showBalance() {
        // Without a channel title the label starts directly with the balance text.
        String name = channelInfo != null && channelInfo.getCashTitle() != null ? channelInfo.getCashTitle() : "";
        balanceView.setText(String.format("%s可提现余额 %.2f 元", name, getBalance()));
        checkBalance();
    }

    private void checkBalance() {
        if (amountEdit == null) {
            return;
        }
        try {
            // With a balance of 100.00, "100.01" shows the warning and "100" hides it. An empty
            // input or a bare "." fails to parse and also hides it.
            overBalanceView.setVisibility(Double.parseDouble(amountEdit.getText().toString()) > getBalance() ? View.VISIBLE : View.GONE);
        } catch (NumberFormatException e) {
            overBalanceView.setVisibility(View.GONE);
        }
    }

    private void submit() {
        // The trimmed text, not the parsed double, is what AgentCashBackTask sends, so the server
        // gets the amount as typed, such as "12.5".
        String text = amountEdit.getText().toString().trim();
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            ToastUtils.showShortToast(this, "请输入提现金额");
            return;
        }
        // Checks run in this order: non-positive amounts, then amounts above the balance, then the
        // dispatch by source. An amount exactly equal to the balance is allowed.
        if (amount <= 0) {
            ToastUtils.showShortToast(this, "提现金额不能为0");
        } else if (amount > getBalance()) {
            ToastUtils.showShortToast(this, getString(AppResources.string.takemoney_over_balance));
        } else if (agentInfo != null) {
            // params[0] is the amount text and params[1] is the agent shop id, which is the order
            // doInBackground passes them to the API.
            new AgentCashBackTask().executeOnExecutor(Executors.newCachedThreadPool(), text, agentInfo.getAgentShopId());
        } else {
            // The dialog asks for the withdraw password (or resets it by SMS), applies, and on
            // success closes this screen and opens the result.
            TakeMoneyInputDialog inputDialog = new TakeMoneyInputDialog();
            inputDialog.setMobileAndChannel(WebApplication.getInstance().getUserDetailInfo().getMobile(), channelInfo);
            inputDialog.setupWithdraw((float) amount, channelInfo, false);
            inputDialog.show(getSupportFragmentManager(), "TakeMoneyInputDialog");
        }
    }

    /** The withdraw channels (/Withdraw/GetWithdrawChannels), with this channel's new balance. */
    private class ChannelListTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<WithdrawChannelInfo>>> {

        ChannelListTask() {
            super(TakeMoneyActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false);
        }

        @Override
        public BaseEntry<ArrayList<WithdrawChannelInfo>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                // On failure the task returns null. An ExError message is stored in
                // BaseLoadingTask's errorMessage field; any other exception is only printed.
                return api.getWithdrawChannels();
            } catch (ExError e) {
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<WithdrawChannelInfo>> result) {
            // A status other than "1" or missing data leaves the list and the balance as they
            // were.
            if (!result.getStatus().equals("1") || result.getData() == null) {
                return;
            }
            channelAdapter.setData(result.getData());
            // Matches the current channel by id and replaces channelInfo with the fresh object, so
            // getBalance and the next input dialog use the new balance. If several entries share
            // the id, the last one wins.
            for (WithdrawChannelInfo channel : result.getData()) {
                if (channel.getChannelId() != null && channel.getChannelId().equals(channelInfo.getChannelId())) {
                    channelInfo = channel;
                    showBalance();
                }
            }
        }
    }

    /** An agent's withdrawal (/ShopAgent/CashBack): the amount in yuan and the agent shop id. */
    private class AgentCashBackTask extends BaseLoadingTask<String, BaseEntry> {

        AgentCashBackTask() {
            super(TakeMoneyActivity.this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                // Sends the amount text and the agent shop id, with null as the third argument.
                return api.bindCardSettings(params[0], params[1], null);
            } catch (ExError e) {
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(final BaseEntry result) {
            // Success closes the screen once the message is confirmed; a refusal leaves it open.
            dialog.setMessage("提示", result.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The status is only checked after the user confirms, so the server's message
                    // is shown both on success and on refusal.
                    if (result.getStatus().equals("1")) {
                        finish();
                    }
                }
            }, null);
            dialog.show();
        }
    }
}
