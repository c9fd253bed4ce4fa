/*
 * Renders selectable grid options as rounded text cells whose look follows each item's checked
 * flag, and handles taps as single selection. The adapter remembers the last tapped item. Tapping
 * a different item first clears every item's flag. The tapped item's flag is then toggled, and the
 * grid is refreshed so getView redraws all cells from the flags. setSelectedItem lets a caller set
 * that remembered item in advance.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.app.main.res.AppResources;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.model.WidgetModel.SelOrderGridInfo;

public class SelOrderGridAdapter extends BaseListAdapter<SelOrderGridInfo> {
	/**
	 * Last tapped item, compared by identity in the click handler.
	 */
	SelOrderGridInfo selectedItem;
	
	public SelOrderGridAdapter(Context context) {
		super(context);
	}

	public void setSelectedItem(SelOrderGridInfo selectedItem) {
		this.selectedItem = selectedItem;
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
			convertView = inflater.inflate(AppResources.layout.listview_item_selorder, null);
			holder = new ViewHolder();
			holder.itemView = (RoundTextView) convertView.findViewById(AppResources.id.tv_itemname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SelOrderGridInfo item = items.get(position);

		// Both branches set delegate values and the text color, so a recycled cell takes the look
		// of its current item.
		if(item.isChecked()){
			holder.itemView.getDelegate().c(1);
			holder.itemView.getDelegate().d(context.getResources().getColor(AppResources.color.colord13125));
			holder.itemView.getDelegate().a(context.getResources().getColor(AppResources.color.colorfcedea));
			holder.itemView.setTextColor(context.getResources().getColor(AppResources.color.colord13125));
		}
		else{
			holder.itemView.getDelegate().c(0);
			holder.itemView.getDelegate().a(context.getResources().getColor(AppResources.color.colorf2f2f2));
			holder.itemView.setTextColor(context.getResources().getColor(AppResources.color.txt_black));
		}
		
		holder.itemView.setText(item.getItemName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// switching to another item clears all previous checks
				if(selectedItem!=null&&selectedItem!=item){
					for(SelOrderGridInfo tempItem :items){
						tempItem.setChecked(false);
					}
				}
				item.setChecked(!item.isChecked());
				selectedItem = item;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RoundTextView itemView;
	}
}
