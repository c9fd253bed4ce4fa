/*
 * Adapter that draws each payment bank card as a colored rounded panel with a bank icon, the bank
 * and account name, the card type and a masked card number grouped in fours. getView recycles rows
 * through BankCardHolder and sets the bottom margin for the last row. It then formats the number
 * in two passes: mask, then group.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.common.res.R;

import com.flyco.roundview.RoundLinearLayout;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.util.DensityUtil;

public class PayBankCardAdapter extends BaseListAdapter<PayBankCardInfo> {

    /**
     * This is the same context given to the constructor; it is used for the dp-to-px conversion of
     * the last row's margin.
     */
    private Context context2;

    public PayBankCardAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BankCardHolder holder = null;
        if (convertView == null) {

            if (activity != null) {
                System.out.println("mcontext come");
                convertView = activity.getLayoutInflater().inflate(R.layout.paybankcard_list_item, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.paybankcard_list_item, null);
            }

            holder = new BankCardHolder();

            holder.roundLayout = (RoundLinearLayout) convertView.findViewById(R.id.roundBgLayout);
            holder.cardTypeView = (TextView) convertView.findViewById(R.id.bankCardTypeNameView);
            holder.bankNameView = (TextView) convertView.findViewById(R.id.bankNameView);
            holder.cardNoView = (TextView) convertView.findViewById(R.id.bankCardNoView);
            holder.bankIcon = (ImageView) convertView.findViewById(R.id.bankIconView);

            convertView.setTag(holder);
        } else {
            holder = (BankCardHolder) convertView.getTag();
        }

        Log.i("PayBankListAdapter", "getView: "+position);
        Log.i("PayBankListAdapter", "getView: "+items.size());

        // Only the last row gets a 10 dp bottom margin; other rows reset it to 0 because a
        // recycled view may have been the last row before.
        if (position==items.size()-1//最后一行
                ){
            Log.i("PayBankListAdapter", "getView: ");
            LinearLayout.LayoutParams ll= (LinearLayout.LayoutParams) holder.roundLayout.getLayoutParams();
            ll.setMargins(0,0,0, DensityUtil.dip2px(context2,10));
            holder.roundLayout.setLayoutParams(ll);

        } else {
            LinearLayout.LayoutParams ll= (LinearLayout.LayoutParams) holder.roundLayout.getLayoutParams();
            ll.bottomMargin = 0;
            holder.roundLayout.setLayoutParams(ll);
        }

        PayBankCardInfo info = items.get(position);
        // The drawable is looked up by the lowercased bank code, so "XYZ" becomes "xyz".
        // getIdentifier returns 0 when no such drawable exists, which falls back to the generic
        // bank icon.
        int iconId = context.getResources().getIdentifier(info.getBankCode().toLowerCase(), "drawable",
                context.getPackageName());
        if (iconId != 0) {
            holder.bankIcon.setImageResource(iconId);
        } else {
            holder.bankIcon.setImageResource(R.drawable.bank);
        }
        holder.bankNameView.setText(info.getBankName() + "(" + info.getAccountName() + ")");
        // Color and label test different values: type 1 is blue and all others red, while type 2
        // is labeled credit card and all others debit card. So type 1 is a blue debit card and
        // type 2 a red credit card.
        if (info.getCardType() == 1) {
            holder.roundLayout.getDelegate().a(context.getResources().getColor(R.color.paybankcard_bg_blue));
        } else {
            holder.roundLayout.getDelegate().a(context.getResources().getColor(R.color.paybankcard_bg_red));
        }
        holder.cardTypeView.setText(info.getCardType() == 2 ? "信用卡" : "储蓄卡");
        holder.cardNoView.setText(info.getCardNo());
        // Masks all but the last four characters, so the number needs at least four; a 16-digit
        // number becomes 12 stars plus its last four digits.
        StringBuilder builder = new StringBuilder();
        int l = info.getCardNo().length();
        for (int i = 0; i < l - 4; i++) {
            builder.append("*");
        }
        builder.append(info.getCardNo().substring(info.getCardNo().length() - 4, info.getCardNo().length()));

        StringBuffer stringBuffer = new StringBuffer(builder.toString());
        Integer t = 1;
        // t counts the spaces already inserted, which keeps each insert after every fourth
        // original character. For 16 characters, spaces land at indexes 4, 9, 14 and 19, giving
        // "**** **** **** 1234 " before the trailing space is cut.
        for (int i = 0; i < info.getCardNo().length(); i++) {

            if ((i + 1) % 4 == 0) {
                stringBuffer.insert(i + t, " ");
                t++;
            }
        }
        String sss = stringBuffer.toString();
        //判断字符串结尾是否存在空格
        if (sss.endsWith(" ")) {
            sss = sss.substring(0, sss.length() - 1);
        }
        holder.cardNoView.setText(sss);
        return convertView;

    }

    static class BankCardHolder {
        ImageView bankIcon;
        RoundLinearLayout roundLayout;
        TextView cardTypeView;
        TextView bankNameView;
        TextView cardNoView;
    }

}
