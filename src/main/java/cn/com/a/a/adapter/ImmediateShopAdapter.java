/*
 * Binds shop rows showing logo, merchant type label, name, time, a traded or not-traded label and
 * an optional area name. Each field is set on every bind, including the empty cases, because rows
 * are recycled through a tag-stored holder and would otherwise keep an earlier shop's values.
 * Logos load through Picasso.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.ui.res.R;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class ImmediateShopAdapter extends BaseListAdapter<ImmediateShopInfo> {
    private boolean enabled=false;
    public ImmediateShopAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                LayoutInflater mInflater = activity.getLayoutInflater();
                convertView = mInflater.inflate(R.layout.listview_item_grandchildreninfo, null);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_grandchildreninfo, null);
            }
            holder = new ViewHolder();
            holder.logoView = (CircleImageView) convertView.findViewById(R.id.logoView);
            holder.merchantTypeView= (RoundTextView) convertView.findViewById(R.id.merchantTypeView);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            holder.areaNameView = (TextView) convertView.findViewById(R.id.areaNameView);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            holder.hasTradedView = (TextView) convertView.findViewById(R.id.hasTradedView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImmediateShopInfo info= items.get(position);
        // Only a null logo takes the clearing branch, where the pending Picasso load for this view
        // is cancelled so an earlier row's image cannot arrive late, and the image is removed.
        if(info.getLogo()!=null){
            Picasso.get().load(info.getLogo()).into(holder.logoView);
        } else {
            Picasso.get().cancelRequest(holder.logoView);
            holder.logoView.setImageDrawable(null);
        }
        // Merchant type 1 gets one label; every other value, including unexpected ones, gets the
        // second.
        if(info.getMerchantType()==1){
            holder.merchantTypeView.setText("小微商户");
        } else {
            holder.merchantTypeView.setText("认证商户");
        }
        holder.nameView.setText(info.getName());
        holder.timeView.setText(info.getTime());
        // Any positive trade count shows the traded label; zero or a negative count shows the
        // other.
        if(info.getHasTraded()>0){
            holder.hasTradedView.setText("已交易");
        } else {
            holder.hasTradedView.setText("未交易");
        }
        // A null or empty area hides the view so it takes no space in the row.
        if(info.getAreaName()!=null&&!info.getAreaName().equals("")) {
            holder.areaNameView.setText(info.getAreaName());
            holder.areaNameView.setVisibility(View.VISIBLE);
        } else {
            holder.areaNameView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView logoView;
        RoundTextView merchantTypeView;
        TextView nameView;
        TextView areaNameView;
        TextView timeView;
        TextView hasTradedView;
    }
}
