/*
 * Renders combined-order rows as list items: each row shows the order's avatar, name, product,
 * status and amounts, with a month header shown only where the month changes from the row above.
 * The views of a row are found once, kept in a holder stored as the view's tag, and reused when
 * the list recycles the row. Tapping a row starts the order details screen with the order id and
 * type of the item at that position.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.core.res.AppResResources;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.OrderCombDetailsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.CombOrderItemInfo;

public class CombOrderAdapter extends BaseListAdapter<CombOrderItemInfo> {

    public CombOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        CombOrderHolder thisholder = null;
        System.out.println("OrderComListAdapter getView i:" + i);
        // A new row is inflated and its child views looked up only when no recycled view is passed
        // in; a recycled view already carries its holder in the tag.
        if (view == null) {
            thisholder = new CombOrderHolder();
            view = LayoutInflater.from(context).inflate(AppResResources.layout.record_enterprise_item, null);
            thisholder.nameText = (TextView) view.findViewById(AppResResources.id.nameView);
            thisholder.monthText = (TextView) view.findViewById(AppResResources.id.monthView);
            thisholder.monthAmountText = (TextView) view.findViewById(AppResResources.id.monthAmountView);
            thisholder.amountText = (TextView) view.findViewById(AppResResources.id.amountView);
            thisholder.createTimeText = (TextView) view.findViewById(AppResResources.id.createtimeView);
            thisholder.monthLayout = view.findViewById(AppResResources.id.monthLayout);
            thisholder.avatarImage = (ImageView) view.findViewById(AppResResources.id.avatarView);
            thisholder.productText = (TextView) view.findViewById(AppResResources.id.productView);
            thisholder.statusText = (TextView) view.findViewById(AppResResources.id.statusView);
            view.setTag(thisholder);
        } else {
            //取出holder
            thisholder = (CombOrderHolder) view.getTag();
        }

        final CombOrderItemInfo data = items.get(i);
        Log.i("OrderListAdapter", "getView: "+data.toString());
        // When the item is null the view is returned with whatever a recycled row showed before.
        if (thisholder != null && data != null) {
            Picasso.get().load(data.getAvatar()).placeholder(AppResResources.drawable.default_logo).into(thisholder.avatarImage);
            thisholder.nameText.setText(data.getName());
            thisholder.monthText.setText(data.getMonth());
            thisholder.monthAmountText.setText(data.getMonthAmount());
            thisholder.amountText.setText(data.getAmount());
            thisholder.createTimeText.setText(data.getCreateTime());
            thisholder.productText.setText(data.getProduct());
            thisholder.statusText.setText(data.getStatus());
            // The amount text set above is replaced with the formatted money text only when it
            // parses as a double, e.g. "12.5"; for text such as "" the parse fails, the exception
            // is caught and the raw text stays.
            try{
                WebApplication.getInstance().formatMoneyText(thisholder.amountText, Double.valueOf(data.getAmount()));
            }catch (java.lang.NumberFormatException e){

            }

            // Both colours are set in each case because a recycled row keeps the colour from its
            // last use: pay status 1 gives gray, any other value red.
            if(data.getPayStatus() != 1){//支付未成功
                thisholder.statusText.setTextColor(context.getResources().getColor(AppResResources.color.txt_red));
            }else{
                thisholder.statusText.setTextColor(context.getResources().getColor(AppResResources.color.txt_gray));
            }

            // The month header is shown for the first row and wherever the month differs from the
            // previous item's, so months March, March, April give visible, gone, visible.
            if(i > 0){
                if(items.get(i - 1).getMonth().equals(data.getMonth())){
                    thisholder.monthLayout.setVisibility(View.GONE);
                }else{
                    thisholder.monthLayout.setVisibility(View.VISIBLE);
                }
            }else{
                thisholder.monthLayout.setVisibility(View.VISIBLE);
            }

            // The listener reads items by position i at click time, so it uses whatever item sits
            // at that index when tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderCombDetailsActivity.start(context, items.get(i).getOrderId(),items.get(i).getType());
                }
            });
        }
        return view;
    }

    private class CombOrderHolder {
        View monthLayout;
        TextView nameText;
        TextView monthText;
        TextView amountText;
        TextView monthAmountText;
        TextView createTimeText;
        ImageView avatarImage;
        TextView productText;
        TextView statusText;

    }
}
