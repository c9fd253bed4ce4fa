/*
 * Shows dividend records in a pinned-section list where each item's show type picks the row kind.
 * Type 0 is an entry with a name, time and amount, and type 3 is a count-and-total summary. Every
 * other type uses a date section header, and type 1 headers stay pinned while scrolling.
 * getItemViewType returns the show type unchanged, so a recycled view comes back for an item of
 * the same kind and the holder fields filled at inflation still match. A header's menu posts an
 * event on the default EventBus. Tapping a type 0 entry opens its detail screen.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.activity.dividend.DividendDetailActivity;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.event.ShowSelFlowDateEvent;
import com.evrinor.web.util.DateUtils;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

import cn.com.app.base.res.AppResources;

public class DividendAdapter extends BaseListAdapter<DividendInfo> implements PinnedSectionListView.PinnedSectionListAdapter {
    public DividendAdapter(Context context) {
        super(context);
    }

    /**
     * Label for the header menu. It keeps the literal here until setCategoryLabel replaces it.
     */
    String categoryLabel = "分类";

    public void setCategoryLabel(String _categoryLabel) {
        categoryLabel = _categoryLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DividendInfo info = items.get(position);
        DividendViewHolder viewHolder = null;
        if (convertView == null) {
            // The show type of the item this view is first created for picks the layout, and so
            // decides which holder fields are filled.
            viewHolder = new DividendViewHolder();
            if (info.getShowType() == 0) {
                convertView = LayoutInflater.from(context).inflate(AppResources.layout.listview_item_dividend, null);
                viewHolder.topLayout = convertView.findViewById(AppResources.id.topLayout);
                viewHolder.actionNameView = (TextView) convertView.findViewById(AppResources.id.actionNameView);
                viewHolder.amountView = (TextView) convertView.findViewById(AppResources.id.amountView);
                viewHolder.dayView = (TextView) convertView.findViewById(AppResources.id.dayView);
            } else if (info.getShowType() == 3) {
                convertView = LayoutInflater.from(context).inflate(AppResources.layout.listview_item_dividend_count, null);
                viewHolder.billCountView = (TextView) convertView.findViewById(AppResources.id.billCountView);
                viewHolder.totalAmountView = (TextView) convertView.findViewById(AppResources.id.totalAmountView);
            } else {
                convertView = LayoutInflater.from(context).inflate(AppResources.layout.listview_flowreceivable_section_item, null);
                viewHolder.dateView = (TextView) convertView.findViewById(AppResources.id.dateView);
                viewHolder.menuView = (TextView) convertView.findViewById(AppResources.id.menuView);
                // The menu listener is attached once at inflation because it does not depend on
                // the item. It only posts a new ShowSelFlowDateEvent to subscribers.
                viewHolder.menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowSelFlowDateEvent event = new ShowSelFlowDateEvent();
                        EventBus.getDefault().post(event);
                    }
                });
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DividendViewHolder) convertView.getTag();
        }
        // Only types 1, 3 and 0 are bound. A section row of any other type keeps the text from its
        // layout.
        if (info.getShowType() == 1) {
            // The time is parsed with DateUtils' default pattern and reduced to year-month-day.
            viewHolder.dateView.setText(DateUtils.formatDate(DateUtils.parseDate(info.getTime()), "yyyy-MM-dd"));
            // The menu is shown only on headers flagged by getShowMenu. It is hidden otherwise so
            // that a recycled header does not keep it.
            if (info.getShowMenu()) {
                viewHolder.dateView.setText(viewHolder.dateView.getText().toString());
                viewHolder.menuView.setText(categoryLabel);
                viewHolder.menuView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.menuView.setVisibility(View.GONE);
            }
        } else if (info.getShowType() == 3) {
            viewHolder.billCountView.setText(info.getTotalCount() + "");
            // Totals use the ￥ sign and two decimals. For example, 12.5 becomes "￥12.50".
            viewHolder.totalAmountView.setText(String.format("￥%.2f", info.getTotalAfterTaxDividend()));
        } else if (info.getShowType() == 0) {
            viewHolder.actionNameView.setText(info.getTypeName());
            // Entry times are parsed with the full date-and-minute pattern, and only the hour and
            // minute are shown.
            viewHolder.dayView.setText(DateUtils.formatDate(DateUtils.parseDate(info.getTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));
            viewHolder.amountView.setText(String.format("￥%.2f", info.getAfterTaxDividend()));
        }
        // Every row gets a handler, but only type 0 entries react, by opening the dividend detail.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.getShowType() == 0) {
                    DividendDetailActivity.start(context, info);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types means show types must stay between 0 and 3, because getItemViewType
        // returns them unchanged.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return ((DividendInfo) getItem(position)).getShowType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 1 section headers are pinned.
        if (viewType == 1)
            return true;
        return false;
    }

    /**
     * One holder serves every row kind. Only the fields belonging to the inflated layout are set.
     */
    static class DividendViewHolder {
        TextView dateView;

        TextView menuView;

        TextView actionNameView;
        TextView dayView;
        TextView amountView;
        View topLayout;

        TextView billCountView;
        TextView totalAmountView;
    }
}
