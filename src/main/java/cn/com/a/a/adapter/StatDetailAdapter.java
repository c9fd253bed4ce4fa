/*
 * Shows statistics rows with a name or date, a bill count and a total amount, and opens a further
 * statistics screen on tap. Callers set the filter, query date and mode beforehand; the click
 * handler reads these fields only when tapped, so later changes affect rows already shown.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.core.res.AppResResources;

import com.evrinor.web.activity.stat.MonthStatActivity;
import com.evrinor.web.activity.stat.YearStatActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.StatDetailInfo;

public class StatDetailAdapter extends BaseListAdapter<StatDetailInfo> {

    /**
     * Defaults to 1, the only mode in which rows with a group id respond to taps.
     */
    private int statMode = 1;//统计模式
    protected String filterKey;//筛选条件
    protected String filterValue;//筛选值
    private String queryDate;//筛选日期

    public StatDetailAdapter(Context context) {
        super(context);
    }
    public void setFilter(String key,String value){
        this.filterKey =key;
        this.filterValue = value;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public void setStatMode(int statMode) {
        this.statMode = statMode;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        StatDetailHolder thisholder = null;
        if (view == null) {
            LayoutInflater layoutInflater = null;
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            view = layoutInflater.inflate(AppResResources.layout.listview_item_monthstat, null);
            thisholder = new StatDetailHolder();
            thisholder.nameText = (TextView) view.findViewById(AppResResources.id.dateOrNameView);
            thisholder.countText = (TextView) view.findViewById(AppResResources.id.billCountView);
            thisholder.totalText = (TextView) view.findViewById(AppResResources.id.totalAmountView);

            view.setTag(thisholder);
        } else {
            //取出holder
            thisholder = (StatDetailHolder) view.getTag();
        }
        final StatDetailInfo info = items.get(i);
        // A non-empty group name wins; otherwise the row is labelled with the item's date.
        if(info.getGroupName() != null && !info.getGroupName().equals("")){
            thisholder.nameText.setText(info.getGroupName());
        }else{
            thisholder.nameText.setText(info.getDate());
        }
        thisholder.countText.setText(info.getBillCount());
        // Formatted to two decimals in the default locale, so 12.5 shows as "12.50".
        thisholder.totalText.setText(String.format("%.2f",info.getTotalAmount()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a group id open the month screen only once a filter key is set,
                // passing the date with the month character removed, e.g. "3月" becomes "3"; rows
                // with a group id open the year screen only in mode 1.
                if(info.getGroupId() == null || info.getGroupId().equals("")){
                    if(filterKey != null){
                        MonthStatActivity.start(context,queryDate,info.getDate().replace("月",""),filterKey,filterValue);
                    }
                }else{
                    if(statMode == 1){
                        YearStatActivity.start(context,queryDate,info.getGroupId(),info.getGroupName());
                    }
                }

            }
        });
        return view;
    }

    /**
     * Static, so holders carry no reference to the adapter.
     */
    static class StatDetailHolder {
        TextView nameText;
        TextView countText;
        TextView totalText;
    }
}
