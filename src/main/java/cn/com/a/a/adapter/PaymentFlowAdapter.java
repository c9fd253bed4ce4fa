/*
 * Adapter for a fund-flow list across all order kinds, showing the day, title, amount and month of
 * each entry, with a month header above the first entry of each month. Tapping a row opens
 * NullahFlowsDetailsActivity for that entry's flow number.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.evrinor.web.activity.NullahFlowsDetailsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;

/**
 * 资金流水-不区分订单类目
 */
public class PaymentFlowAdapter extends BaseListAdapter<PaymentFlowListItem> {

    public PaymentFlowAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FlowListHolder holder = null;
        if (convertView == null) {
            holder = new FlowListHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_flowlist_item, null);

            holder.monthLayout = convertView.findViewById(R.id.monthLayout);
            holder.dayView = (TextView) convertView.findViewById(R.id.dayView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.amountView = (TextView) convertView.findViewById(R.id.amountView);
            holder.monthView= (TextView) convertView.findViewById(R.id.monthView);

            convertView.setTag(holder);
        } else {
            holder = (FlowListHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.dayView.setText(this.items.get(position).getDay());
            holder.amountView.setText(this.items.get(position).getAmount());
            holder.titleView.setText(this.items.get(position).getTitle());
            holder.monthView.setText(this.items.get(position).getMonth());

            // The header relies on items being grouped by month: months Jan, Jan, Feb show it at
            // rows 0 and 2, while Jan, Feb, Jan would show it at all three rows.
            if(position > 0){
                if(this.items.get(position-1).getMonth().equals(this.items.get(position).getMonth())){
                    holder.monthLayout.setVisibility(View.GONE);
                }else{
                    holder.monthLayout.setVisibility(View.VISIBLE);
                }
            }else{
                holder.monthLayout.setVisibility(View.VISIBLE);
            }
            // This runs after the plain setText above, passing the same amount and the value 12 to
            // highlightMoneySuffix for the amount view.
            WebApplication.getInstance().highlightMoneySuffix(holder.amountView,items.get(position).getAmount(),12);

            // The listener reads items at click time, so a list changed after binding opens the
            // entry now at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NullahFlowsDetailsActivity.start(context, items.get(position).getFlowNo());
                }
            });
        }

        return convertView;
    }

    class FlowListHolder {
        View monthLayout;
        TextView dayView;
        TextView titleView;
        TextView amountView;
        TextView monthView;

    }

}
