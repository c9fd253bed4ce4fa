/*
 * Adapter for payment channel choices. Every row shows a name, subtitle, explanation and bank
 * icon, and a channel with a warning message is dimmed, gets the unavailable icon and shows the
 * message. A tap records the channel, and only channels whose isEnable is 1 are passed on to the
 * OnChannelSelectListener.
 */
package cn.com.a.a.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.evrinor.web.model.ResponseModel.PayChannelInfo;

public class PayChannelAdapter extends BaseListAdapter<PayChannelInfo> {

    private OnChannelSelectListener listener;

    public void setOnSelectListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The last tapped channel, set even when the tap is then ignored because the channel is
     * disabled.
     */
    private PayChannelInfo selectedChannel;

    private PayChannelInfo channel;

    public PayChannelAdapter(Context context) {
        super(context);
    }

    public PayChannelAdapter(Activity activity, PayChannelInfo channel) {
        super(activity);
        this.channel = channel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChannelHolder holder;
        if (convertView == null) {

            if (activity != null) {
                System.out.println("mcontext come");
                convertView = activity.getLayoutInflater().inflate(R.layout.paychannel_list_item, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.paychannel_list_item, null);
            }

            holder = new ChannelHolder();
            holder.disableLayout = convertView.findViewById(R.id.disableLayout);
            holder.nameView = (TextView) convertView.findViewById(R.id.payChannelNameView);
            holder.explainView = (TextView) convertView.findViewById(R.id.payChannelExplainView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.payChannelIconView);
            holder.priorityLayout = convertView.findViewById(R.id.priorityLayout);
            holder.subTitleView = (TextView) convertView.findViewById(R.id.subTitleView);
            holder.warningView = (TextView) convertView.findViewById(R.id.warningView);
            holder.defaultCardIcon = (ImageView) convertView.findViewById(R.id.img_default_card);
            convertView.setTag(holder);

        } else {

            holder = (ChannelHolder) convertView.getTag();

        }

        final PayChannelInfo channelInfo = items.get(position);
        // Every row starts with the normal icon and a hidden priority layout, so recycled rows
        // lose the previous bind's state before the warning check.
        int imgSrc = R.drawable.k1_bank;

        holder.nameView.setText(channelInfo.getChannelName());
        holder.subTitleView.setText(channelInfo.getSubTitle());
        holder.iconView.setImageResource(imgSrc);
        holder.explainView.setText(channelInfo.getExplain());
        holder.priorityLayout.setVisibility(View.GONE);

        holder.subTitleView.setVisibility(View.VISIBLE);
        // 不可用提示
        if (channelInfo.getWarningMessage() != null && !channelInfo.getWarningMessage().equals("")) {

            // && binds tighter than ||. The disabled-group header shows on row 0 if that row is
            // disabled (isEnable 0), or on any later row whose isEnable differs from the previous
            // row's. Flags 1,1,0,0 show it only at row 2, and only if that row also has a warning.
            if (position == 0 && channelInfo.getIsEnable() == 0 ||
                    (position - 1 >= 0 && channelInfo.getIsEnable() != items.get(position - 1).getIsEnable())
                    ) {
                holder.disableLayout.setVisibility(View.VISIBLE);
            } else {
                holder.disableLayout.setVisibility(View.GONE);
            }

            // Alpha is set on the whole row, so the else branch must restore 1.0 for recycled
            // views.
            convertView.setAlpha(0.5f);
            holder.iconView.setImageResource(R.drawable.k1_bankun);
            holder.warningView.setVisibility(View.VISIBLE);
            holder.warningView.setText("");
            holder.warningView.setText(channelInfo.getWarningMessage());
        } else {
            convertView.setAlpha(1.0f);
            holder.warningView.setVisibility(View.GONE); // 信道状态正常，无提示
            holder.disableLayout.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChannel = channelInfo;
                Log.i("onSelect", "onSelect: " + channelInfo.toString());
                // Logging and the selectedChannel update happen before this check; any isEnable
                // other than 1, including 0, stops here.
                if (channelInfo.getIsEnable() != 1) {
                    return;
                }

                // With no listener set, a tap on an enabled channel only records it.
                if (listener != null) {
                    listener.onSelect(channelInfo);
                }
            }
        });

        return convertView;

    }

    static class ChannelHolder {

        View priorityLayout; //限制提示框
        View disableLayout;// 无可用信道提示框
        TextView nameView;
        TextView explainView;
        ImageView iconView;
        TextView subTitleView;
        ImageView defaultCardIcon;
        TextView warningView;

    }

    /**
     * Callback for taps on enabled channels.
     */
    public interface OnChannelSelectListener {
        public void onSelect(PayChannelInfo info);
    }


}
