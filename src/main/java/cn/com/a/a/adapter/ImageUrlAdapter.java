/*
 * Shows a list of image URLs as product picture rows and opens a gallery when one is tapped. Each
 * row loads a width-480 variant of its URL through Picasso, with a placeholder. The click handler
 * converts the whole URL list into Image objects and hands them, with the tapped index, to
 * GalleryUI.a.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.app.ui.res.AppResources;

import com.squareup.picasso.Picasso;
import com.evrinor.web.widget.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

public class ImageUrlAdapter extends BaseAdapter{
    
	private List<String> imageUrls;
	private Context context;
	
	public ImageUrlAdapter(List<String> imageUrls,Context context){
		this.imageUrls = imageUrls;
		this.context = context;
	}
	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder();
		     convertView = LayoutInflater.from(context).inflate(
		      AppResources.layout.product_img_item, null);
			 holder.productImage = (RecyclerImageView)convertView.findViewById(AppResources.id.img_product);
			 convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		if(holder != null){
			// Appends the _w480 suffix to the stored URL, e.g. .../a.jpg becomes .../a.jpg_w480;
			// the unpic placeholder shows until the load completes.
			Picasso.get().load(imageUrls.get(position)+"_w480").
			  placeholder(AppResources.drawable.unpic).
			  into(holder.productImage);
		}
		// The listener is replaced on every bind so it captures this row's current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Image> images = new ArrayList<Image>();
				if(imageUrls != null && imageUrls.size() > 0){
					for(String url : imageUrls){
						// Only the URL field is filled; the other Image fields get empty strings
						// and 0.
						images.add(new Image("", "", 0, url));
					}
					GalleryUI.a(context, images, position);
				}
			}
		});
		return convertView;
	}
	   
	    private class ImageViewHolder {  
	        RecyclerImageView productImage;
	    }
}
