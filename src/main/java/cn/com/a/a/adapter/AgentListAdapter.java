/*
 * Shows one row per agent with its profit balance and area name; a link opens the agent's
 * profit-detail web page, and a button loads the agent shop's withdraw card in the background,
 * then opens the take-money screen or shows a toast. Rows reuse inflated views through a view
 * holder kept in the tag. Each bind sets new click listeners that capture that row's AgentInfo, so
 * a recycled row never acts on its former item.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

public class AgentListAdapter extends BaseListAdapter<AgentInfo> {

    public AgentListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    static class AgentViewHolder {
        TextView moneyText;
        TextView areaText;
        TextView urlText;
        View takeButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AgentViewHolder holder;
        // A null convertView means there is no row to recycle: the layout is inflated, its
        // children are looked up once and they are kept in a new holder.
        if (convertView == null) {
            LayoutInflater inf = null;
            if (activity != null) {
                System.out.println("mcontext come");
                inf = activity.getLayoutInflater();
            } else {
                inf = LayoutInflater.from(context);
            }
            convertView = inf.inflate(AppResources.layout.agent_list_item, null);

            holder = new AgentViewHolder();

            holder.moneyText = (TextView) convertView.findViewById(AppResources.id.moneyView);
            holder.areaText = (TextView) convertView.findViewById(AppResources.id.areaView);
            holder.urlText = (TextView) convertView.findViewById(AppResources.id.urlView);
            holder.takeButton = convertView.findViewById(AppResources.id.takeBtn);

            convertView.setTag(holder);

        } else {
            holder = (AgentViewHolder) convertView.getTag();
        }

        final AgentInfo agentInfo = items.get(position);

        // The balance is held in hundredths and divided by 100 for a two-decimal amount, e.g.
        // 12345 is shown as 123.45.
        holder.moneyText.setText(String.format("余额:%.2f元", ((float) agentInfo.getProfit().getProfitBalance()) / 100));

        holder.areaText.setText(agentInfo.getAreaName());

        holder.urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the configured profit-detail URL and puts this agent's shop id in place
                // of the ${agentShopId} placeholder; an empty result opens nothing.
                String url = WebApplication.getInstance().resolveSettingUrl("profitdetail_agent").replace("${agentShopId}", agentInfo.getAgentShopId());
                System.out.println("| url:" + url);
                if (!url.equals("")) {
                    WebViewActivity.start(context, "", url);
                }
            }
        });

        holder.takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent shop id reaches doInBackground as params[0]; the task also keeps the
                // AgentInfo to pass on to the take-money screen.
                new WithdrawCardTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, agentInfo).executeOnExecutor(Executors.newCachedThreadPool(), agentInfo.getAgentShopId());
            }
        });

        return convertView;
    }

    /**
     * Loads a withdraw card while the base task shows the loading and failure messages given by
     * resource id.
     */
    private class WithdrawCardTask extends BaseLoadingTask<String, Object> {
        private AgentInfo agentInfo;

        public WithdrawCardTask(Context context, int loadingId, int failedId, AgentInfo agentInfo) {
            super(context, loadingId, failedId);
            this.agentInfo = agentInfo;
        }

        /**
         * Reads the agent shop's withdraw card (/ShopAgent/GetBankInfo); null when the request
         * fails.
         */
        @Override
        public Object doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getWithDrawCard(params[0]);
            } catch (ExError e) {
                // An ExError's message is kept in the base task's errorMessage; either kind of
                // failure ends in a null result.
                errorMessage = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void showWithdrawCard(BaseEntry<WithDrawCard> data) {
            // Acts only on a non-null reply with status "1": null data means the shop has no
            // withdraw card bound, and a toast says so; otherwise the card and agent open the
            // take-money screen. Any other reply does nothing here.
            if (data != null && data.getStatus().equals("1")) {
                if (data.getData() == null) {
                    ToastUtils.showShortToast(context, "商户未绑定提现银行卡");
                } else {
                    TakeMoneyActivity.start(context, data.getData(), agentInfo);
                }
            }
        }

        @Override
        public void onResult(Object result) {
            // The cast holds because doInBackground returns either getWithDrawCard's result or
            // null.
            showWithdrawCard((BaseEntry<WithDrawCard>) result);
        }

    }
}
