/*
 * Renders coupon rows with amount, minimum spend, time tip, an optional remark, and a warning with
 * a red background when a state-1 coupon is near its deadline. Rows in state 0, 2 or 3 are dimmed
 * to half opacity, lose the use button and may show a section header; other rows are fully opaque.
 * Calling setListener turns on the use button for the remaining rows and routes taps to the
 * listener with the tapped coupon. Rows are recycled through a tag-stored holder, so each bind
 * resets every visibility and color it touches.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.ui.res.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.util.DateUtils;

import java.util.Date;

public class CouponAdapter extends BaseListAdapter<CouponInfo> {
    private OnCouponClickListener listener;
    /**
     * Set to true by setListener and never back; it decides whether non-dimmed rows show the use
     * button.
     */
    private boolean clickable = false;
    public CouponAdapter(Context context){
        super(context);
    }

    /**
     * Registering any listener, even null, makes the use button visible on rows outside states 0,
     * 2 and 3; with a null listener a tap does nothing.
     */
    public void setListener(OnCouponClickListener listener) {
        this.clickable = true;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                LayoutInflater mInflater = activity.getLayoutInflater();
                convertView = mInflater.inflate(R.layout.listview_item_mine_coupon, null);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_mine_coupon, null);
            }
            holder = new ViewHolder();
            holder.disableLayout = convertView.findViewById(R.id.disableLayout);
            holder.bgLayout = convertView.findViewById(R.id.bgLayout);
            holder.useView = (RoundTextView)convertView.findViewById(R.id.useView);
            holder.amountView = (TextView) convertView.findViewById(R.id.amountView);
            holder.perTimeLimitView = (TextView) convertView.findViewById(R.id.perTimeLimitView);
            holder.timeTipView = (TextView) convertView.findViewById(R.id.timeTipView);
            holder.remarkView = (TextView) convertView.findViewById(R.id.remarkView);
            holder.warnCouponView = (TextView) convertView.findViewById(R.id.warnCouponView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CouponInfo couponInfo= items.get(position);
        if(couponInfo.getState()==0||couponInfo.getState()==2||couponInfo.getState()==3){
            // && binds before ||, so the header shows for a state-0 first row, or for any later
            // row whose state differs from the row above. With states 1, 1, 0, 0, 2 it shows on
            // rows 2 and 4 only, where a run of a new state starts.
            if(position==0&&couponInfo.getState()==0||
                    position-1>=0&&couponInfo.getState()!=items.get(position-1).getState()){
                holder.disableLayout.setVisibility(View.VISIBLE);
            } else {
                holder.disableLayout.setVisibility(View.GONE);
            }
            holder.useView.setVisibility(View.GONE);
            // Alpha is set on both branches because a recycled view keeps the alpha of the row it
            // last showed.
            convertView.setAlpha(0.5f);
        } else {
            convertView.setAlpha(1f);
            holder.disableLayout.setVisibility(View.GONE);
            if(clickable==true){
                holder.useView.setVisibility(View.VISIBLE);
            } else {
                holder.useView.setVisibility(View.GONE);
            }
        }
        // Re-set on every bind so a recycled button passes the coupon now in this row, not the one
        // the view was built for.
        holder.useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCouponClick(couponInfo);
                }
            }
        });
        // Casting to int drops any fraction, so an amount of 9.9 shows as 9.
        holder.amountView.setText((int)couponInfo.getAmount()+"");
        holder.perTimeLimitView.setText("满"+(int)couponInfo.getMinTradeAmount()+"可用");
        holder.timeTipView.setText(couponInfo.getTimeTip());
        // A null or empty remark hides the view; otherwise its color follows the lock flag, 1
        // giving the coupon color and any other value gray.
        if(couponInfo.getRemark()!=null&&!couponInfo.getRemark().equals("")) {
            holder.remarkView.setText(couponInfo.getRemark());
            holder.remarkView.setVisibility(View.VISIBLE);
            if (couponInfo.getLocked()==1) {
                holder.remarkView.setTextColor(context.getResources().getColor(R.color.coupon_color));
            } else {
                holder.remarkView.setTextColor(context.getResources().getColor(R.color.txt_gray));
            }
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }

        Date now = new Date();
        Date deadline = DateUtils.parseDate(couponInfo.getDeadline());
        // Whole days left come from integer division of the millisecond gap: 80 hours gives 3 and
        // triggers the warning, 4 days and 1 hour gives 4. A passed deadline gives zero or a
        // negative count, which also passes the day<=3 test.
        long l=deadline.getTime()-now.getTime();
        long day=l/(24*60*60*1000);
        // Only state-1 rows can get the warning and red background; all others reset to the main
        // color so a recycled row loses an earlier warning.
        if(couponInfo.getState()==1&&day<=3) {
            holder.warnCouponView.setVisibility(View.VISIBLE);
            holder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.colorec5f6d));
        } else {
            holder.warnCouponView.setVisibility(View.GONE);
            holder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.maincolor));
        }
        return convertView;
    }

    static class ViewHolder {
        View disableLayout;
        View bgLayout;
        RoundTextView useView;
        TextView amountView;
        TextView perTimeLimitView;
        TextView remarkView;
        TextView timeTipView;
        TextView warnCouponView;
    }

    /**
     * Callback that receives the row's coupon when its use button is tapped.
     */
    public interface OnCouponClickListener{
        void onCouponClick(CouponInfo couponInfo);
    }
}
