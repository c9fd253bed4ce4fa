/*
 * Adapter for bundle fund-flow rows showing each entry's amount and flow type name; tapping a row
 * opens NullahFlowsDetailsActivity for that entry's flow number.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.evrinor.web.activity.NullahFlowsDetailsActivity;
import com.evrinor.web.model.ResponseModel.OrderCombFlows;

/**
 *  套餐-资金流水
 */
public class OrderCombFlowsAdapter extends BaseListAdapter<OrderCombFlows> {

    public OrderCombFlowsAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered or filtered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FlowHolder holder = null;
        if (convertView == null) {
            holder = new FlowHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_flow_item, null);


            holder.amountView = (TextView) convertView.findViewById(R.id.amountView);
            holder.flowTypeView= (TextView) convertView.findViewById(R.id.flowTypeNameView);

            convertView.setTag(holder);
        } else {
            holder = (FlowHolder) convertView.getTag();
        }

        // holder is null only when a recycled view carries no tag, and then binding is skipped.
        if (holder != null) {
            holder.amountView.setText(this.items.get(position).getAmount());
            holder.flowTypeView.setText(this.items.get(position).getFlowTypeName());

            // The listener reads items at click time, so if the list changed since binding, it
            // opens whatever entry now sits at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NullahFlowsDetailsActivity.start(context, items.get(position).getFlowNo());
                }
            });
        }

        return convertView;
    }

    class FlowHolder {
        TextView amountView;
        TextView flowTypeView;

    }

}
