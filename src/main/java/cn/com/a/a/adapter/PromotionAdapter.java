/*
 * Renders PromotionInfo rows from the inherited items list with amount, title and date texts,
 * recycling rows through a holder kept in the tag. The constructor also measures the screen to
 * derive a banner height at a fixed ratio of the width.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.app.ui.res.AppResources;

import com.evrinor.web.model.ResponseModel.activities.PromotionInfo;

public class PromotionAdapter extends BaseListAdapter<PromotionInfo> {

	private DisplayMetrics metrics;
	private int screenWidth;
	private int bannerHeight;
	
	public PromotionAdapter(Context context) {
		super(context);
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		metrics=new DisplayMetrics(); 
		wm.getDefaultDisplay().getMetrics(metrics);
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
		}else {    
			screenWidth = wm.getDefaultDisplay().getWidth();
		}
		// Takes 30 pixels off the width, and the banner height is 65% of the result, truncated by
		// intValue. For example, a 1080 pixel screen gives 1050 and a banner height of 682.
		screenWidth = screenWidth - 30;
		Double heightD = new Double(screenWidth*0.65);
		bannerHeight = heightD.intValue();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater;
			// Uses the activity's inflater when the base adapter holds an activity, otherwise one
			// built from the context.
			if (activity != null) {
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			} else {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(AppResources.layout.listview_item_promotion, null);
			holder = new PromotionViewHolder();
			holder.amountText= (TextView)convertView.findViewById(AppResources.id.amountView);
			holder.titleText= (TextView)convertView.findViewById(AppResources.id.titleView);
			holder.dateText= (TextView)convertView.findViewById(AppResources.id.dateView);
			convertView.setTag(holder);
		} else {
			holder = (PromotionViewHolder) convertView.getTag();
		}
		
		// All three texts are set on every bind, so a recycled row never shows another promotion's
		// values.
		PromotionInfo promotion=items.get(position);
		
		holder.amountText.setText(promotion.getAmount());
		holder.titleText.setText(promotion.getTitle());
		holder.dateText.setText(promotion.getDate());
		return convertView;
	}
	
	
	static class PromotionViewHolder {
		TextView amountText;
		TextView titleText;
		TextView dateText;
	}
}
