/*
 * Shows red packet flow records as rows with a time text and a signed amount. Flow type 1 gets a
 * plus sign and any other type a minus. Type 2 is drawn in the red color and every other type in
 * black. Rows are recycled through a ViewHolder tag.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.main.res.AppResources;

import com.evrinor.web.model.ResponseModel.redpacket.RedPacketFlows;

public class RedPacketFlowAdapter extends BaseListAdapter<RedPacketFlows> {
	public RedPacketFlowAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater;
			if (activity != null) {
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			} else {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(AppResources.layout.listview_redpacketflows_item, null);
			holder = new ViewHolder();
			holder.dataView = (TextView) convertView.findViewById(AppResources.id.dataView);
			holder.amountView = (TextView) convertView.findViewById(AppResources.id.amountView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RedPacketFlows item = items.get(position);

		holder.dataView.setText(item.getATime());
		// The sign and the color test different values. A type 1 flow reads plus in black, a type
		// 2 flow reads minus in red, and a type 3 flow reads minus but in black.
		holder.amountView.setText((item.getFlowType() == 1 ? "+" : "-")+item.getAmount());
		if(item.getFlowType()==2){
			holder.amountView.setTextColor(context.getResources().getColor(AppResources.color.redpacket_red));
		}
		else{
			// The color is set in both branches, so a recycled row never keeps the red from an
			// earlier item.
			holder.amountView.setTextColor(context.getResources().getColor(AppResources.color.txt_black));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView dataView;
		TextView amountView;
	}
}
