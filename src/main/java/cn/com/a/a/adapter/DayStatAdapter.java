/*
 * Lists daily statistic groups, each row showing the group name, bill count and total amount.
 * Tapping a row opens the trade flow list for that group. The stat type given through setStatType
 * is forwarded on every tap, so it should be set before rows are clicked; until then it is null.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.activity.stat.TradeFlowsActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.DayStatDetailInfo;

import cn.com.app.base.res.AppResources;

public class DayStatAdapter extends BaseListAdapter<DayStatDetailInfo> {
    /**
     * Stat category forwarded to TradeFlowsActivity. It stays null until setStatType is called.
     */
    private String statType;

    public void setStatType(String _statType) {
        statType = _statType;
    }

    public DayStatAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DayStatViewHolder overtimeViewHolder = null;
        final DayStatDetailInfo monthList = items.get(position);
        if (convertView == null) {
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(this.context);
            }
            convertView = inflater.inflate(AppResources.layout.listview_item_monthstat, null);
            overtimeViewHolder = new DayStatViewHolder();
            overtimeViewHolder.dateOrNameView = (TextView) convertView.findViewById(AppResources.id.dateOrNameView);
            overtimeViewHolder.billCountView = (TextView) convertView.findViewById(AppResources.id.billCountView);
            overtimeViewHolder.totalAmountView = (TextView) convertView.findViewById(AppResources.id.totalAmountView);

            convertView.setTag(overtimeViewHolder);
        } else {
            overtimeViewHolder = (DayStatViewHolder) convertView.getTag();
        }
        overtimeViewHolder.dateOrNameView.setText(monthList.getGroupName());
        // Concatenation with an empty string turns the count into text.
        overtimeViewHolder.billCountView.setText(monthList.getBillCount() + "");
        // Amounts show two decimals. For example, 1234.5 becomes "1234.50".
        overtimeViewHolder.totalAmountView.setText(String.format("%.2f", monthList.getTotalAmount()));
        // The click handler captures this item and is rebuilt on each bind, so a recycled row
        // opens the group it currently shows.
        final DayStatDetailInfo detail = monthList;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stat type, the group id and name, and the detail itself are passed; the
                // other arguments are null.
                TradeFlowsActivity.startForGroup(context, statType, null, null, null, detail.getGroupId(), detail.getGroupName(), null, detail);
            }
        });
        return convertView;
    }

    static class DayStatViewHolder {
        public TextView dateOrNameView;
        public TextView billCountView;
        public TextView totalAmountView;
    }
}
