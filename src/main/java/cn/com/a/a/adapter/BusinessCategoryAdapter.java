/*
 * Shows business categories as grid cells with an icon, a name, an MCC code and a checkbox image
 * marking the one category set through setSelectedCategory. Selection is matched by category name
 * rather than by object identity, so every item whose name equals the selected one's shows as
 * checked. The setter does not refresh the grid, so the caller must notify the adapter for a new
 * selection to appear.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.main.res.AppResources;

import com.squareup.picasso.Picasso;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class BusinessCategoryAdapter extends BaseListAdapter<BusinessCategoryInfo> {
	private BusinessCategoryInfo selectedCategory;
	
	public BusinessCategoryAdapter(Context context) {
		super(context);
	}

	public void setSelectedCategory(BusinessCategoryInfo selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(AppResources.layout.gridview_item_businessshop, null);
			holder.iconView = (CircleImageView) convertView.findViewById(AppResources.id.imageView);
			holder.nameView = (TextView) convertView.findViewById(AppResources.id.nameView);
			holder.mccView = (TextView) convertView.findViewById(AppResources.id.mccView);
			holder.checkboxView = (ImageView) convertView.findViewById(AppResources.id.checkboxView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder!=null){
			BusinessCategoryInfo item = items.get(position);
			
			Picasso.get().load(item.getIconImg()).into(holder.iconView);
			holder.nameView.setText(item.getCategoryName());
			holder.mccView.setText(item.getMCCCode());
			// equals is called on the selected category's name, so that name must be non-null once
			// a selection is set. Example: with a selection named X, every row named X gets the
			// checked drawable. All other rows are reset to unchecked, which also clears a check
			// left on a recycled view.
			if(selectedCategory!=null&&selectedCategory.getCategoryName().equals(item.getCategoryName())){
				holder.checkboxView.setImageResource(AppResources.drawable.checkbox_checked);
			}
			else{
				holder.checkboxView.setImageResource(AppResources.drawable.checkbox);
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		CircleImageView iconView;
		TextView nameView;
		TextView mccView;
		ImageView checkboxView;
	}
}
