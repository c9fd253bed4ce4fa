/*
 * Fills recommended-business rows with a logo, name, category code, service score and a read-only
 * star rating. Tapping a row opens that shop's detail screen. Each getView call reuses the row's
 * holder and then rebinds every field and the click handler to the item at that position.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.business.BusinessShopDetailActivity;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;

import cn.com.app.base.res.AppResources;

public class BusinessShopAdapter extends BaseListAdapter<BusinessShopInfo> {
    public BusinessShopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BusinessShopViewHolder viewHolder = null;
        final BusinessShopInfo shop = items.get(position);
        if (convertView == null) {
            LayoutInflater inflater;
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(this.context);
            }
            convertView = inflater.inflate(AppResources.layout.listview_item_businessrecommend, null);
            viewHolder = new BusinessShopViewHolder();

            viewHolder.logoView = (ImageView) convertView.findViewById(AppResources.id.logoView);
            viewHolder.shopNameView = (TextView) convertView.findViewById(AppResources.id.shopNameView);
            viewHolder.serviceScoreView = (TextView) convertView.findViewById(AppResources.id.serviceScoreView);
            viewHolder.mccView = (TextView) convertView.findViewById(AppResources.id.mccView);
            viewHolder.ratingBar = (AppCompatRatingBar) convertView.findViewById(AppResources.id.rb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BusinessShopViewHolder) convertView.getTag();
        }

        // Picasso loads the image asynchronously into the reused ImageView and replaces any
        // request still pending for that view.
        Picasso.get().load(shop.getShopImg()).into(viewHolder.logoView);

        viewHolder.mccView.setText(shop.getMCCCode());
        // The score is appended unformatted after a fixed label.
        viewHolder.serviceScoreView.setText("服务评价：" + shop.getServiceScore());
        viewHolder.shopNameView.setText(shop.getBusinessName());

        // Indicator mode stops the user from changing the stars.
        viewHolder.ratingBar.setIsIndicator(true);
        // Popularity is divided by 20 to get the star value. For example, 90 becomes 4.5.
        float count = shop.getPopularity() / 20.0F;
        viewHolder.ratingBar.setRating(count);

        // The listener is replaced on every bind, so a recycled row opens the shop it now shows
        // rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessShopDetailActivity.openShopDetail(BusinessShopAdapter.this.context, shop.getId());
            }
        });
        return convertView;
    }

    /**
     * Caches the child views looked up at inflation so that rebinding skips findViewById.
     */
    static class BusinessShopViewHolder {
        ImageView logoView;
        TextView shopNameView;
        TextView mccView;
        TextView serviceScoreView;
        AppCompatRatingBar ratingBar;
    }
}
