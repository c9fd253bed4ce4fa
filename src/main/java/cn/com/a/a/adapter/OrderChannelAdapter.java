/*
 * Shows a list of payment bills, each row with amount, confirm time, payment channel name and
 * icon, operator, arrival type, commission and operator avatar. The list passed to the constructor
 * is kept by reference and read directly by getCount, getItem and getView. Row views are looked up
 * once and kept in a holder stored as the view's tag, so fields must be set again on each call
 * because a recycled row keeps its old values.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.app.core.res.AppResResources;

import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.OrderBillsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderChannelAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, assigned without copying; getCount calls size on it, so it must not be
     * null.
     */
    private List<OrderBillsInfo> orders;
    private OrderChannelAdapter selfRef = this;

    public OrderChannelAdapter(Context context,List<OrderBillsInfo> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
       OrderChannelHolder holder;
        if (view == null) {
            holder =new  OrderChannelHolder();
            view = LayoutInflater.from(context).inflate(AppResResources.layout.order_channe_item, null);
            holder.bottomLayout = (LinearLayout) view.findViewById(AppResResources.id.bottom_detail_layout);
            holder.amountLayout = (RelativeLayout) view.findViewById(AppResResources.id.amount_layout);
            holder.arrowImage = (ImageView) view.findViewById(AppResResources.id.img_arrow);
            holder.channelImage = (CircleImageView) view.findViewById(AppResResources.id.img_channel);
            holder.payheadImage = (CircleImageView) view.findViewById(AppResResources.id.img_payhead);
            holder.channelText = (TextView) view.findViewById(AppResResources.id.tv_channel);
            holder.orderAmountText = (TextView) view.findViewById(AppResResources.id.tv_orderamount);
            holder.payTimeText = (TextView) view.findViewById(AppResResources.id.tv_paytime);
            holder.commissionText = (TextView) view.findViewById(AppResResources.id.tv_commission);
            holder.arriveTypeText = (TextView) view.findViewById(AppResResources.id.tv_arrive_type);
            holder.payUserText = (TextView) view.findViewById(AppResResources.id.tv_payuser);
            view.setTag(holder);
        } else {
            holder = (OrderChannelHolder) view.getTag();
        }
        // Rows are filled only when the holder and list exist; otherwise the view is returned
        // unchanged.
        if (holder!=null && orders!=null){
            Log.i("orderBillsInfos", "getView: "+orders.toString());
            // The yuan character is appended to the amount, so an amount of 100 shows as "100元".
            holder.orderAmountText.setText(orders.get(i).getAmount()+"元");
            // Concatenating with an empty string turns a null confirm time into the text "null"
            // instead of passing null.
            holder.payTimeText.setText(orders.get(i).getConfirmTime()+"");

          // Platform codes map to channel text and icon: 0 shows an unknown label and 4 a
          // balance-payment label, both with the same wallet drawable; 1, 2 and 3 each get their
          // own label and drawable. The checks are independent and mutually exclusive, and any
          // other code leaves a recycled row's text and icon as they were.
          if (orders.get(i).getPayChannelPlatform().equals("0")){
              holder.channelText.setText("未知");

              holder.channelImage.setImageDrawable(context.getResources().getDrawable(AppResResources.drawable.moneypicket));
          }
          if (orders.get(i).getPayChannelPlatform().equals("4")){
              holder.channelText.setText("余额支付");
              holder.channelImage.setImageDrawable(context.getResources().getDrawable(AppResResources.drawable.moneypicket));
          }
          if (orders.get(i).getPayChannelPlatform().equals("1")){
              holder.channelText.setText("银联支付");
              holder.channelImage.setImageDrawable(context.getResources().getDrawable(AppResResources.drawable.unionpay));
          }
            if (orders.get(i).getPayChannelPlatform().equals("2")){
                holder.channelText.setText("微信支付");
                holder.channelImage.setImageDrawable(context.getResources().getDrawable(AppResResources.drawable.weixinpay));
            }
            if (orders.get(i).getPayChannelPlatform().equals("3")){
                holder.channelText.setText("支付宝");
                holder.channelImage.setImageDrawable(context.getResources().getDrawable(AppResResources.drawable.alipaypn));
            }
            // With an operator id the text is the name followed by the id in brackets, e.g. name
            // "Desk" and id "1002" give "Desk(1002)"; without one only the name is shown.
            if(orders.get(i).getPayOperator()!=null){
                holder.payUserText.setText(orders.get(i).getPayOperatorName()+"("+orders.get(i).getPayOperator()+")");

            }else {
                holder.payUserText.setText(orders.get(i).getPayOperatorName());

            }
            holder.arriveTypeText.setText(orders.get(i).getArriveType());
            holder.commissionText.setText(orders.get(i).getPayCommission());
            // The avatar is loaded only for a non-empty URL. Otherwise the head image is reset to
            // the default logo.
            if (orders.get(i).getPayOperatorImg()!=null&&!orders.get(i).getPayOperatorImg().equals("")){
                Picasso.get().load(orders.get(i).getPayOperatorImg()).placeholder(context.getResources().getDrawable(AppResResources.drawable.default_logo)).into(holder.payheadImage);
            } else {
                // Cancelling first stops a load started for this row's earlier item from finishing
                // later and covering the default logo.
                Picasso.get().cancelRequest(holder.payheadImage);
                holder.payheadImage.setImageResource(AppResResources.drawable.default_logo);
            }

        }

        return view;
    }


   /**
    * Holds the row's child views, looked up once per inflated row and reused through the view's
    * tag.
    */
   class OrderChannelHolder {
        LinearLayout bottomLayout;
        RelativeLayout amountLayout;
        TextView orderAmountText;
        TextView payTimeText;
        TextView channelText;
        TextView payUserText;
        TextView arriveTypeText;
        TextView commissionText;
        ImageView arrowImage;
        ImageView channelImage;
        CircleImageView payheadImage;
    }
}
