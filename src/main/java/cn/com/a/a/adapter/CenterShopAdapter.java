/*
 * Lists shop accounts as rows showing a logo, name, flag text, status icon, status label and
 * merchant-type badge. getView maps each item's numeric status to whether the label or the badge
 * is visible and to the text and icon shown. It maps the merchant type to the badge text and
 * color. Rows are recycled through a ViewHolder tag.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.main.res.AppResources;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class CenterShopAdapter extends BaseListAdapter<CenterShopInfo> {
	public CenterShopAdapter(Context context) {
		super(context);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(AppResources.layout.listview_item_loginaccount, null);
			holder.avatarView = (CircleImageView) convertView.findViewById(AppResources.id.avatarView);
			holder.merchantTypeView=(RoundTextView) convertView.findViewById(AppResources.id.merchantTypeView);
			holder.nameView = (TextView) convertView.findViewById(AppResources.id.nameView);
			holder.flagView = (TextView) convertView.findViewById(AppResources.id.flagView);
			
			holder.statusTextView = (TextView) convertView.findViewById(AppResources.id.statusTxtView);
			holder.statusView = (ImageView) convertView.findViewById(AppResources.id.statusView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder!=null){
			CenterShopInfo item = items.get(position);

			Picasso.get().load(item.getLogo()).into(holder.avatarView);
			
			// Any status other than 1 shows the waiting icon and the text label and hides the
			// badge. Status 1 shows the badge instead, and its icon is set a few lines below.
			if(item.getStatus()!=1){
				holder.statusView.setImageResource(AppResources.drawable.login_credential_waiting);
				holder.statusTextView.setVisibility(View.VISIBLE);
				holder.merchantTypeView.setVisibility(View.GONE);
			}
			else{
				holder.merchantTypeView.setVisibility(View.VISIBLE);
				holder.statusTextView.setVisibility(View.GONE);
			}
			// Statuses -3, -2, -1 and 0 each set their own label text. Any other value below 1
			// sets no text, so the label keeps whatever a recycled view last held.
			if(item.getStatus()==-3){
				holder.statusTextView.setText("未通过");
			}
			if(item.getStatus()==-2){
				holder.statusTextView.setText("待完善");
			}
			if(item.getStatus()==-1){
				holder.statusTextView.setText("已注销");
			}
			if(item.getStatus()==0){
				holder.statusTextView.setText("审核中");
			}
			
			if(item.getStatus()==1){
				holder.statusView.setImageResource(AppResources.drawable.login_in);
			}
			
			// Merchant type 1 gets one label and the receipt-card color. Every other value,
			// including 0, gets the other label and the main color.
			if(item.getMerchantType()==1){
				holder.merchantTypeView.setText("小微商户");
				holder.merchantTypeView.getDelegate().a(context.getResources().getColor(AppResources.color.receiptcard_status_normal));
			}
			else{
				holder.merchantTypeView.setText("认证商户");
				holder.merchantTypeView.getDelegate().a(context.getResources().getColor(AppResources.color.maincolor));
			}
			
			// Name and flag are set on every bind, so recycled rows never show stale values for
			// them.
			holder.nameView.setText(item.getName());
			holder.flagView.setText(item.getFlag());
		}
		
		return convertView;
	}

	static class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		TextView flagView;
		TextView statusTextView;
		RoundTextView merchantTypeView;
		ImageView statusView;
	}
}
