/*
 * Adapter for distribution fund-flow rows showing commission, withdrawn commission, received
 * amount, card and channel. Only the commission and withdrawn-commission texts are clickable. Each
 * opens NullahFlowsDetailsActivity with its own flow number, so one row links to two different
 * detail pages.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.evrinor.web.activity.NullahFlowsDetailsActivity;
import com.evrinor.web.model.ResponseModel.OrderSaleCombFlows;

/**
 *  套餐-分销资金流水
 */

public class OrderSaleCombFlowsAdapter extends BaseListAdapter<OrderSaleCombFlows> {

    public OrderSaleCombFlowsAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SaleFlowHolder holder = null;
        if (convertView == null) {
            holder = new SaleFlowHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_saleflow_item, null);


            holder.commissionView = (TextView) convertView.findViewById(R.id.commissionAmountView);
            holder.withdrawView= (TextView) convertView.findViewById(R.id.withdrawCommissionAmountView);
            holder.receiveView = (TextView) convertView.findViewById(R.id.recieveAmountView);
            holder.cardView = (TextView) convertView.findViewById(R.id.cardView);
            holder.channelView= (TextView) convertView.findViewById(R.id.channelView);

            convertView.setTag(holder);
        } else {
            holder = (SaleFlowHolder) convertView.getTag();
        }

        // A recycled view with no holder tag skips binding and is returned as it was.
        if (holder != null) {
            holder.commissionView.setText(this.items.get(position).getCommissionAmount());
            holder.withdrawView.setText(this.items.get(position).getWithdrawCommissionAmount());
            holder.receiveView.setText(this.items.get(position).getRecieveAmount());
            holder.cardView.setText(this.items.get(position).getCard());
            holder.channelView.setText(this.items.get(position).getChannel());

            // Listeners go on the two amount views rather than the row, so taps elsewhere in the
            // row do nothing. Both read items at click time, so a changed list yields the entry
            // now at this position.
            holder.commissionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NullahFlowsDetailsActivity.start(context, items.get(position).getCommissionFlowNo());
                }
            });

            holder.withdrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NullahFlowsDetailsActivity.start(context, items.get(position).getWithdrawCommissionFlowNo());
                }
            });
        }

        return convertView;
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class SaleFlowHolder {

        TextView commissionView;
        TextView withdrawView;
        TextView receiveView;
        TextView cardView;
        TextView channelView;

    }

}
