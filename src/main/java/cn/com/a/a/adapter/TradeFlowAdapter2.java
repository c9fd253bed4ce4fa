/*
 * Reuses StatDetailAdapter's rows and adds a tap handler that opens the trade flows for the tapped
 * day. The day string is built from the parts given to setDateParts and the item's own date.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrinor.web.activity.stat.TradeFlowsActivity;

public class TradeFlowAdapter2 extends StatDetailAdapter {
    /**
     * Both parts stay empty until setDateParts is called.
     */
    String datePrefix = "";
    String dateSuffix = "";

    public TradeFlowAdapter2(Context context) {
        super(context);
    }

    public void setDateParts(String datePrefix, String dateSuffix) {
        this.datePrefix = datePrefix;
        this.dateSuffix = dateSuffix;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing unless filterKey is set.
                if (filterKey != null) {
                    // The day string joins the prefix, the suffix and the item date with dashes,
                    // after removing 日 from the date. For example, "15日" yields prefix-suffix-15.
                    TradeFlowsActivity.startForDay(context, datePrefix + "-" + dateSuffix + "-" + items.get(position).getDate().replace("日", ""), null, null, null, filterKey, filterValue, items.get(position));
                }
            }
        });
        return convertView;
    }
}
