/*
 * Shows combined-order bill rows with amount, commission, confirm time, channel name and operator,
 * reusing each row's views through a holder stored in the view's tag. Item ids are the list
 * positions.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.core.res.AppResResources;

import com.evrinor.web.model.ResponseModel.OrderCombBills;

public class OrderCombBillsAdapter extends BaseListAdapter<OrderCombBills> {

    public OrderCombBillsAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        OrderCombBillsHolder holder;

        // A row is inflated and its five text views looked up only when no recycled view is given.
        if (view == null) {
            holder = new OrderCombBillsHolder();
            view = LayoutInflater.from(context).inflate(AppResResources.layout.listview_bills_item, null);
            holder.amountText = (TextView) view.findViewById(AppResResources.id.amountView);
            holder.commissionText = (TextView) view.findViewById(AppResResources.id.commissionView);
            holder.confirmTimeText = (TextView) view.findViewById(AppResResources.id.confirmTimeView);
            holder.payChannelText = (TextView) view.findViewById(AppResResources.id.payChannelNameView);
            holder.payOperatorText = (TextView) view.findViewById(AppResResources.id.payOperatorView);
            view.setTag(holder);
        } else {
            holder = (OrderCombBillsHolder) view.getTag();
        }
        // All five fields are set on every call, so a recycled row never keeps text from an
        // earlier item; the item at i is read straight from items with no null check.
        if (holder!=null){
            holder.amountText.setText(items.get(i).getAmount());
            holder.commissionText.setText(items.get(i).getCommission());
            holder.confirmTimeText.setText(items.get(i).getConfirmTime());
            holder.payChannelText.setText(items.get(i).getPayChannelName());
            holder.payOperatorText.setText(items.get(i).getPayOperator());

        }
        return view;
    }

    /**
     * Caches the five text views of one row.
     */
    class OrderCombBillsHolder {
        TextView amountText;
        TextView commissionText;
        TextView confirmTimeText;
        TextView payChannelText;
        TextView payOperatorText;
    }
}
