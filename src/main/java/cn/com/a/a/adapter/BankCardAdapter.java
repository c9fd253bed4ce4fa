/*
 * Renders each PayBankCardInfo from the inherited items list as a row. Each row shows a bank icon,
 * the bank name with a credit or debit card label, and the last three card digits with the starred
 * account name. getView recycles rows through a view holder kept in the row's tag, and looks up
 * the icon by bank code each time a row is bound. setCard stores a single card and asks the list
 * to redraw.
 */
package cn.com.a.a.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.ui.res.AppResources;

import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

public class BankCardAdapter extends BaseListAdapter<PayBankCardInfo> {

	/**
	 * Stored by the constructor and setCard; rows themselves are drawn from items.
	 */
	private PayBankCardInfo card;
	
	public BankCardAdapter(Context context,PayBankCardInfo card) {
		super(context);
		setCard(card);
	}
	
	/**
	 * Replaces the stored card and calls notifyDataSetChanged so attached lists rebind their rows.
	 */
	public void setCard(PayBankCardInfo card){
		this.card = card;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankCardViewHolder holder;
		// A new row is inflated and its child views are found once; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			LayoutInflater inflater;
			// Uses the activity's inflater when the base adapter holds an activity, otherwise
			// builds one from the context.
			if (activity != null) {
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			} else {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(AppResources.layout.pickerpaybankcard_list_item, null);
			holder = new BankCardViewHolder();
			holder.nameView= (TextView)convertView.findViewById(AppResources.id.bankNameView);
			holder.cardNoView= (TextView)convertView.findViewById(AppResources.id.bankCardNoView);
	        holder.iconView= (ImageView)convertView.findViewById(AppResources.id.bankIconView);
	        holder.selectedView = (ImageView)convertView.findViewById(AppResources.id.defaultSelectedView);
	        holder.notSupportLayout = convertView.findViewById(AppResources.id.not_support_layout);
			convertView.setTag(holder);
		} else {
			holder = (BankCardViewHolder) convertView.getTag();
		}
		
		PayBankCardInfo payBankCardInfo=items.get(position);
		@SuppressLint("DefaultLocale")
		int iconId=context.getResources().getIdentifier(payBankCardInfo.getBankCode().toLowerCase(), "drawable", context.getPackageName());
		if(iconId!=0){
			holder.iconView.setImageResource(iconId);
		}else{
			holder.iconView.setImageResource(AppResources.drawable.bank);
		}
		// Card type 2 is labelled credit card (信用卡); any other type is labelled debit card (储蓄卡).
		if(payBankCardInfo.getCardType()==2){
			holder.nameView.setText(payBankCardInfo.getBankName()+"信用卡");
		}else{
			holder.nameView.setText(payBankCardInfo.getBankName()+"储蓄卡");
		}
		String lastAccountName = payBankCardInfo.getStarLastAccountName();
		// Shows "ending in" (尾号) plus the last three characters, e.g. 6222001234567890 gives 890,
		// followed by the starred name in brackets. The card number needs at least three
		// characters for this substring.
		holder.cardNoView.setText("尾号"+payBankCardInfo.getCardNo().substring(payBankCardInfo.getCardNo().length()-3,
				payBankCardInfo.getCardNo().length())+"("+lastAccountName+")");
		return convertView;
	}
	
	
	static class BankCardViewHolder {
		TextView nameView;
		TextView cardNoView;
		ImageView iconView;
		ImageView selectedView;
		View notSupportLayout;
	}
}
