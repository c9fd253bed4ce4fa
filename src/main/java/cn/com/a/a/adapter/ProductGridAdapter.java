/*
 * Lays out products as grid cells with a square cover image, the name and a formatted price,
 * opening the product detail screen on tap. The constructor measures the screen width once and
 * derives itemSize from the column count. getView applies that size to the cover when a cell is
 * first inflated. The column count also decides whether a 250x250 image variant is requested.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.ui.res.AppResources;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.ProductDetailsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.ProductInfo;

import java.text.DecimalFormat;
import java.util.List;

public class ProductGridAdapter extends BaseAdapter {
	private List<ProductInfo> products;
	private Context context;
	private DisplayMetrics metrics;
	/**
	 * Side of the square cover in pixels; it stays 0 for any column count other than 1, 2 or 3.
	 */
	private int itemSize;
	private int columns;
	public ProductGridAdapter(List<ProductInfo> products, Context context,int columns) {
		this.products = products;
		this.context = context;
		this.columns=columns;
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		metrics=new DisplayMetrics(); 
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenWidth;
		// getSize is used from API level 13 on; older releases read the width directly.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
		}else {    
			screenWidth = wm.getDefaultDisplay().getWidth();
		}
		// Width per column minus a margin that grows with the column count. For example, a 1080
		// pixel screen gives 1080/3-40 = 320 for three columns and 1080/2-30 = 510 for two.
		if(columns==3)
		   itemSize=screenWidth/columns-40;
		if(columns==2)
			itemSize=screenWidth/columns-30;
		if(columns==1)
			itemSize=screenWidth/columns-20;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductGridViewHolder holder = null;
		if (convertView == null) {
			holder = new ProductGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					AppResources.layout.gv_product_item, null);
			holder.coverImage = (ImageView) convertView.findViewById(AppResources.id.img_product);
			holder.titleText = (TextView) convertView.findViewById(AppResources.id.tv_title);
			holder.priceText = (TextView) convertView.findViewById(AppResources.id.tv_amount);
			
			// The size is set only when the cell is created, so recycled cells keep it. If this
			// fails, the error is printed and the cell keeps its layout size.
			if (Build.VERSION.SDK_INT >= 13) {
				try{
					ViewGroup.LayoutParams para = holder.coverImage.getLayoutParams();
					para.height=itemSize;
					para.width=itemSize;
					holder.coverImage.setLayoutParams(para);
				}catch(Exception e){
					System.out.println("e:"+e.getLocalizedMessage());
				}
				
			}
			convertView.setTag(holder);
			
		} else {
			holder = (ProductGridViewHolder) convertView.getTag();
		}
		if (holder != null) {
			// Any binding error is printed and the cell is returned partly filled rather than
			// failing the whole grid.
			try{

				// Multi-column grids request the _250x250 variant of the cover; the single-column
				// layout loads the plain URL.
				String root250x250="";
						if(columns!=1)
							root250x250="_250x250";
				// Only the first cover image is used. A missing or empty cover list loads no image
				// and clears the recycled row's previous image.
				List<String> covers = products.get(position).getCoverImgs();
				String cover = covers == null || covers.isEmpty() ? null : covers.get(0)+root250x250;
				Picasso.get().load(cover).into(holder.coverImage);
				holder.titleText.setText(products.get(position).getProName());
				// Always two decimals, e.g. 12.5 shows 12.50; a price of exactly 0 shows 面议 (price
				// negotiable) instead.
				DecimalFormat df=new DecimalFormat("######0.00");
				holder.priceText.setText(products.get(position).getPrice()==0?"面议":
						df.format(products.get(position).getPrice()));
				
				// Only a numeric price gets the application's money styling from formatMoneyText.
				if(!holder.priceText.getText().equals("面议"))
				{
					WebApplication.getInstance().formatMoneyText(holder.priceText, products.get(position).getPrice());
				}
				// Rebound on each bind so the tap opens details for this position, in mode 1.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProductDetailsActivity.start(context, products.get(position),1);
					}
				});
			   }catch (Exception e) {
				   e.printStackTrace();
			   }
		}
		return convertView;
	}

	class ProductGridViewHolder {
		ImageView coverImage;
		TextView titleText;
		TextView priceText;
	}
}
