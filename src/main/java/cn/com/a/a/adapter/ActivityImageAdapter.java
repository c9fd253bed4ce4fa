/*
 * Binds a list of AcInfo entries to rows that each show one rounded image loaded by Picasso, with
 * the image height computed once from the screen width. The constructor measures the display and
 * stores that height. getView inflates a row only when no recycled view is passed in, keeps the
 * image view in a ViewHolder tag, loads the item's image and sets a click that hands the item to
 * WebApplication's link handler.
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

import cn.com.app.main.res.AppResources;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.AcInfo;

public class ActivityImageAdapter extends BaseListAdapter<AcInfo> {
	private DisplayMetrics displayMetrics;
	private int screenWidth;
	/**
	 * Row image height in pixels, fixed at construction and applied to each newly inflated row.
	 */
	private int imageHeight;
	
	public ActivityImageAdapter(Context context) {
		super(context);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// API 13 and up read the display size into a Point through getSize; older versions fall
		// back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {   
	    	 Point size = new Point();   
	         wm.getDefaultDisplay().getSize(size);   
	         screenWidth = size.x;   
	     } else {   
	         screenWidth = wm.getDefaultDisplay().getWidth();   
	     }  
		// Subtracts 30 pixels, 15 per side, before the height is derived. Example: a
		// 1080-pixel-wide screen gives 1050, and 1050 * 0.33 = 346.5 truncates to an image height
		// of 346.
		screenWidth = screenWidth - (int)(15*2);
		// image height is a third of the usable width
		imageHeight = new Double(screenWidth*0.33).intValue();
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
			convertView = inflater.inflate(AppResources.layout.sale_ac_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (RoundedImageView) convertView.findViewById(AppResources.id.mainImageView);
			// The height is set only when a row is inflated, so recycled rows keep the height they
			// already have. Any exception while setting it is swallowed, and the row keeps the
			// height from its layout.
			try{
	       		ViewGroup.LayoutParams imageLp = holder.imageView.getLayoutParams();
	            imageLp.height = imageHeight;
	            holder.imageView.setLayoutParams(imageLp);
			}catch(Exception ex){
				
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AcInfo item = items.get(position);

		Picasso.get().load(item.getImg()).into(holder.imageView);

		// The listener is replaced on every bind so that a recycled row opens the item now at this
		// position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebApplication.getInstance().handleActivityLink(context, item);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView imageView;
	}
}
