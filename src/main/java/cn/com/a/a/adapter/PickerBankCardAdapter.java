/*
 * Builds the rows of a payment-card picker, marking each card as usable or unsupported for the
 * current payment and checking the preselected card. Rows are recycled through a holder kept in
 * the tag. Support is decided from the card itself, the signed-in account held by WebApplication,
 * and the payType passed in. The resulting cardNoView text then decides whether the row is made
 * clickable.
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

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;

public class PickerBankCardAdapter extends BaseListAdapter<PayBankCardInfo> {
	private PayBankCardInfo selectedCard;
	/**
	 * Payment type code; only the value 401 changes the support rule in getView.
	 */
	private String payType="";
	public PickerBankCardAdapter(Context context,String payType,PayBankCardInfo selectedCard) {
		super(context);
		this.payType=payType;
		this.selectedCard=selectedCard;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PickerViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater;
			if (activity != null) {
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			} else {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(AppResources.layout.pickerpaybankcard_list_item, null);
			holder = new PickerViewHolder();
			holder.nameView= (TextView)convertView.findViewById(AppResources.id.bankNameView);
			holder.cardNoView= (TextView)convertView.findViewById(AppResources.id.bankCardNoView);
	        holder.iconView= (ImageView)convertView.findViewById(AppResources.id.bankIconView);
	        holder.selectedView = (ImageView)convertView.findViewById(AppResources.id.defaultSelectedView);
	        holder.notSupportLayout = convertView.findViewById(AppResources.id.not_support_layout);
			convertView.setTag(holder);
		} else {
			holder = (PickerViewHolder) convertView.getTag();
		}
		
		PayBankCardInfo pbcInfo=items.get(position);
		@SuppressLint("DefaultLocale")
		int iconId=context.getResources().getIdentifier(pbcInfo.getBankCode().toLowerCase(), "drawable", context.getPackageName());
		if(iconId!=0){
			holder.iconView.setImageResource(iconId);
		}else{
			holder.iconView.setImageResource(AppResources.drawable.bank);
		}
		if(pbcInfo.getCardType()==2){
			// Both labels append the starred account name in brackets after the bank name and the
			// credit (信用卡) or debit (储蓄卡) label.
			holder.nameView.setText(pbcInfo.getBankName()+"信用卡"+"("+pbcInfo.getStarAccountName()+")");
		}else{
			holder.nameView.setText(pbcInfo.getBankName()+"储蓄卡"+"("+pbcInfo.getStarAccountName()+")");
		}

		// A card is usable only if it is flagged supported and one of three conditions holds. The
		// account is whitelisted, or the account's shop type is the merchant type, or the card's
		// ID number equals the withdrawal card's ID number. Usable rows hide the warning and show
		// the last three digits.
		if(pbcInfo.getIsSupported()==1&&(WebApplication.getInstance().getAccount().getIsWhiteList()==1
				||WebApplication.getInstance().getAccount().getShopType()== AppFinalState.UserType.MERCHANT.getIndex()
				||pbcInfo.getIDNumber().equals(pbcInfo.getWithdrawCardIdNo())))
		{
			holder.notSupportLayout.setVisibility(View.GONE);
			holder.cardNoView.setText("尾号"+pbcInfo.getCardNo().substring(pbcInfo.getCardNo().length()-3,pbcInfo.getCardNo().length()));
		}else{
			holder.cardNoView.setText("该付款方式不支持当前交易");
			holder.notSupportLayout.setVisibility(View.VISIBLE);
		}
		// This overrides the result above. For payType 401, a card whose bank code is ccb in any
		// case is unsupported unless its ID number matches the withdrawal card's, even when the
		// first check passed.
		if(payType.equals("401")
				&&pbcInfo.getBankCode().toLowerCase().equals("ccb")
				&&!pbcInfo.getIDNumber().equals(pbcInfo.getWithdrawCardIdNo()))
		{
			holder.cardNoView.setText("该付款方式不支持当前交易");
			holder.notSupportLayout.setVisibility(View.VISIBLE);
		}
		// The displayed text is the signal here. Unsupported rows become clickable, so the row
		// consumes taps itself and the list's item-click handling is not reached. Supported rows
		// stay non-clickable and pass taps on to the list.
		if(holder.cardNoView.getText().toString().equals("该付款方式不支持当前交易"))
		{
			convertView.setClickable(true);
		}else{
			convertView.setClickable(false);
		}

		// The check mark is matched by card number; when no card was preselected its visibility is
		// left untouched.
		if(selectedCard!=null){
			if (selectedCard.getCardNo().equals(pbcInfo.getCardNo())){
				holder.selectedView.setVisibility(View.VISIBLE);
			}else{
				holder.selectedView.setVisibility(View.GONE);	
			}
		}
		return convertView;
	}
	
	
	static class PickerViewHolder {
		TextView nameView;
		TextView cardNoView;
		ImageView iconView;
		ImageView selectedView;
		View notSupportLayout;
	}
}
