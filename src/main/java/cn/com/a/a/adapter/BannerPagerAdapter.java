/*
 * Supplies ViewPager pages for a list of AcInfo banners. For each position, instantiateItem
 * inflates a new rounded layout, loads the banner image with Picasso, adds the layout to the
 * container and returns it as the page key. isViewFromObject matches by identity because the key
 * is the view itself, and destroyItem removes that same view. A click on a page passes the banner
 * at that position to WebApplication's link handler.
 */
package cn.com.a.a.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.app.main.res.AppResources;

import com.flyco.roundview.RoundLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
	private ArrayList<AcInfo> banners;
	private boolean looping;
	
	public BannerPagerAdapter(boolean looping,ArrayList<AcInfo> banners){
		this.looping=looping;
		this.banners=banners;
	}
	
	@Override
	public int getCount() {
		// Page count is the list size, so an empty list shows no pages. The list is held by
		// reference, so later changes reach the pager only after notifyDataSetChanged.
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		RoundLinearLayout imageLayout = (RoundLinearLayout)inflater.inflate(AppResources.layout.layout_statistics_banner, null);
		RoundedImageView imageView = (RoundedImageView)imageLayout.findViewById(AppResources.id.mainImageView);

		Picasso.get().load(banners.get(position).getImg()).into(imageView);
		
		container.addView(imageLayout);
		
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The banner is looked up by position when the click happens, not when the page is
				// built.
				WebApplication.getInstance().handleActivityLink(container.getContext(), banners.get(position));
			}
		});
		
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast holds because instantiateItem returns the RoundLinearLayout it inflated.
		container.removeView((LinearLayout)object);
	}
}
