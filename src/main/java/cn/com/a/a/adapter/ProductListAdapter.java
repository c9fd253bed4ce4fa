/*
 * Binds the rows of a merchant's product list: cover, price, name, a shelf toggle label, and
 * actions for delete, edit, share, shelf status, details and a more menu. An optional checkbox per
 * row records selected products in checkedProductIds, keyed by position. Delete and shelf actions
 * run background tasks against MerchantApi and report success to the registered listeners. Which
 * actions are visible depends on the merchant type of the signed-in user.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.ui.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.DisplayUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.AddProductActivity;
import com.evrinor.web.activity.ProductDetailsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ProductShareDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private List<ProductInfo> products;
    private Context context;
    /**
     * Each listener is null-checked before it is called, so rows work without any registered.
     */
    private OnProductDeletedListener deleteListener;
    private OnShelfStatusChangedListener shelfListener;
    private OnMoreClickListener moreListener;
    /**
     * Maps a row position to the product GUID of each checked row; the keys are list positions,
     * not product IDs.
     */
    private HashMap<Integer,String> checkedProductIds;
    /**
     * Checkboxes are shown only while this is true; the constructor starts it as false.
     */
    private Boolean editMode;

    public ProductListAdapter(Context context, List<ProductInfo> products) {
        this.context = context;
        this.products = products;
        checkedProductIds = new HashMap<Integer, String>();
        editMode = false;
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
    	ProductListViewHolder holder = null;
    	if(convertView == null){
    		holder = new ProductListViewHolder();
    		
    		convertView = LayoutInflater.from(context).inflate(AppResources.layout.products_listview_item, null);
    		holder.deleteLayout = convertView.findViewById(AppResources.id.delete_layout);
    		holder.editLayout = convertView.findViewById(AppResources.id.edit_layout);
    		holder.shareLayout = convertView.findViewById(AppResources.id.share_layout);
    		holder.imageView = (ImageView)convertView.findViewById(AppResources.id.img_product);
    		holder.shelvesLayout = convertView.findViewById(AppResources.id.shelves_layout);
    		holder.amountText = (TextView)convertView.findViewById(AppResources.id.tv_products_amout);
    		holder.nameText = (TextView)convertView.findViewById(AppResources.id.tv_product_name);
    		holder.displayLayout = convertView.findViewById(AppResources.id.display_layout);
    		holder.shelvesText = (TextView)convertView.findViewById(AppResources.id.shelves_view);//上下架
    		holder.checkBox = (CheckBox)convertView.findViewById(AppResources.id.checkbox_view);//选择框
    		holder.moreLayout = convertView.findViewById(AppResources.id.more_view);//更多菜单
    		
    		convertView.setTag(holder);
    	}else{
    		holder = (ProductListViewHolder)convertView.getTag();
    	}
     
    	if(holder != null){
    		if(editMode){
    			holder.checkBox.setVisibility(View.VISIBLE);
    		}else{
    			holder.checkBox.setVisibility(View.GONE);	
    		}
    		// The listener reads the position from the checkbox tag instead of capturing it. The
    		// tag is set before setChecked further down, so a change fired during binding uses the
    		// new row's position. A put on an already checked key rewrites the same GUID, and a
    		// remove on an unchecked key does nothing.
    		holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(products !=null){
						if(isChecked)
							checkedProductIds.put((Integer)buttonView.getTag(), (products.get((Integer)buttonView.getTag())).getProGuid());
						else
							checkedProductIds.remove((Integer)buttonView.getTag());
					}
				}});

    		// Merchant type 1 gets only share and details; every other type gets edit, shelf,
    		// delete and more, but not share.
    		if(WebApplication.getInstance().getUserDetailInfo().getMerchantType()==1){
    			holder.editLayout.setVisibility(View.GONE);
				holder.shelvesLayout.setVisibility(View.GONE);
				holder.deleteLayout.setVisibility(View.GONE);
				holder.moreLayout.setVisibility(View.GONE);
    		}else
			{
				holder.shareLayout.setVisibility(View.GONE);
			}
    		
			if(products != null){
				holder.checkBox.setTag(position);
				// Restores the checked state from the map, because a recycled checkbox still holds
				// the previous row's state.
				holder.checkBox.setChecked(checkedProductIds.containsKey(position));
				// Only the first cover image is loaded. A missing or empty cover list loads no image.
				List<String> covers = products.get(position).getCoverImgs();
				Picasso.get().load(covers == null || covers.isEmpty() ? null : covers.get(0)).into(holder.imageView);
				
				// Price follows the same rule as the grid: 0 shows 面议, and other prices show two
				// decimals, e.g. 8 becomes 8.00.
				DecimalFormat df=new DecimalFormat("######0.00");
				holder.amountText.setText(
						products.get(position).getPrice()==0?"面议":
							df.format(products.get(position).getPrice()));
				
				// For a numeric price, the last two characters (the decimals) get a 12dp size
				// span; for 8.00 (length 4) that covers characters 2 to 4. DisplayUtil.init runs
				// first so dpToPx can convert using this context.
				if(!holder.amountText.getText().equals("面议"))
				{
					DisplayUtil.init(context);
					int size = DisplayUtil.dpToPx(12F);
					WebApplication.getInstance().setTextSizeSpan(holder.amountText,
							df.format(products.get(position).getPrice()).length()-2,
							df.format(products.get(position).getPrice()).length(),size);
				}

				
				
				
				holder.nameText.setText(products.get(position).getProName());
				// Status -1 means the product is off the shelf, so the button offers 上架 (put on
				// shelf); any other status offers 下架 (take off).
				if(products.get(position).getStatus().equals("-1")){
					holder.shelvesText.setText("上架");
				}else{
					holder.shelvesText.setText("下架");
				}
			}
			
			// Deleting asks for confirmation first; only the confirm button starts the task, and
			// both buttons close the dialog.
			holder.deleteLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					final MessageDialog dialog = new MessageDialog(context);
					dialog.setMessage("提示", "确认删除?", new View.OnClickListener(){
						public void onClick(View v){
							//执行删除操作
							new DeleteProductTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, position).execute();
							dialog.dismiss();
						}
					}, new View.OnClickListener(){
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
    		
			holder.editLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					AddProductActivity.start(context, products.get(position));
				}
			});
			
			holder.shareLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					ProductShareDialog dialog = new ProductShareDialog(context,products.get(position));
					dialog.showDialog();
				}
			});
			
			holder.shelvesLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// A product with status 1 is sent target -1, and anything else is sent target
					// 1, matching the label chosen above. For example, a listed product (1) is
					// taken off with target -1.
					if(products.size()>0&&products.get(position).getStatus().equals("1"))
					{
						new ShelfStatusTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, position, "-1").execute();
					}
					else
					{
						new ShelfStatusTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, position, "1").execute();
					}
				}
			});
			
			// Opens details in mode 2, unlike the grid adapter, which uses mode 1.
			holder.displayLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					ProductDetailsActivity.start(context, products.get(position), 2);
				}
			});
			
			
			// Hands the whole ProductInfo to the more listener, if one is set.
			holder.moreLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(moreListener != null){
						moreListener.onMoreClick(products.get(position));
					}
				}
			});
			
			
    	}
        return convertView;
    }
    
    /**
     * Called with the row position after a delete request reports status 1.
     */
    public static interface OnProductDeletedListener{
    	void onProductDeleted(int position);
    }
    
    /**
     * Called with the row position after a shelf status request reports status 1.
     */
    public static interface OnShelfStatusChangedListener{
    	void onShelfStatusChanged(int position);
    }
    
    
    /**
     * Runs its request in the background with loading and failure messages taken from the given
     * string ids, then handles the reply in onResult.
     */
    private class DeleteProductTask extends BaseLoadingTask<Void, BaseEntry>{
    	//position:操作对象
    	private int position;
		public DeleteProductTask(Context context,
				int loadMessageId, int errorMessageId,int position) {
			super(context, loadMessageId, errorMessageId);
			this.position = position;	
		}
		
		@Override
		public BaseEntry doInBackground(Void... params) {
			// Calls getProductById with the product's GUID; any exception is printed and leaves
			// the returned entry null.
			MerchantApi api = new ApiClient();
			BaseEntry entry = null;
			try{
				//删除产品接口
				entry = api.getProductById(products.get(position).getProGuid());
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entry;
		} 
		@Override
		public void onResult(BaseEntry entry) {	
			// The server message is toasted first; status 1 counts as success and passes the
			// position to the delete listener.
			ToastUtils.showShortToast(context, entry.getMsg());
			if(entry.getStatus().equals("1"))
			{
				if(deleteListener != null){
					deleteListener.onProductDeleted(position);	
				}
			}
			
		}

	}
    private class ShelfStatusTask extends BaseLoadingTask<Void, BaseEntry>{
        //position:操作对象
    	private int position;
    	/**
    	 * Either 1 or -1, chosen by the shelf button from the product's current status.
    	 */
    	private String targetStatus;
		public ShelfStatusTask(Context context,
				int loadMessageId, int errorMessageId,int position,String targetStatus) {
			super(context, loadMessageId, errorMessageId);
			this.position = position;
			this.targetStatus=targetStatus;
		}
 
		@Override
		public BaseEntry doInBackground(Void... params) {
			MerchantApi api = new ApiClient();
			BaseEntry entry = null;
			// Sends the GUID and target status through getProductDetail; any exception is printed
			// and null is returned.
			try{
				//提交更新产品上下架状态请求
				entry = api.getProductDetail(products.get(position).getProGuid(),targetStatus);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entry;
		} 
		@Override
		public void onResult(BaseEntry entry) {
			// On status 1, the toast names the direction from targetStatus: -1 gives 下架成功 (taken
			// off) and otherwise 上架成功 (put on). The shelf listener then receives the position; any
			// other status shows the server message.
			if(entry.getStatus().equals("1")){
				if(targetStatus.equals("-1"))
				{
					ToastUtils.showShortToast(context, "下架成功");
				}
				else{
		            ToastUtils.showShortToast(context, "上架成功");
				}

			if(shelfListener != null){
				shelfListener.onShelfStatusChanged(position);
			}
		} else {
			ToastUtils.showToast(context, entry.getMsg());
		}
		}
	}
    
    public static interface OnMoreClickListener{
    	void onMoreClick(ProductInfo product);
    }
    
	class ProductListViewHolder {
		View editLayout;
		View deleteLayout;
		View shareLayout;
		ImageView imageView;
		View shelvesLayout;
		View displayLayout;
		View moreLayout;
		TextView amountText;
		TextView nameText;
		TextView shelvesText;
		CheckBox checkBox;
	}
    
}
