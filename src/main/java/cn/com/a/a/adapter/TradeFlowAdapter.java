/*
 * Lists trade flow records with order number, pay time, amounts, order info and a star mark, and
 * lets the user toggle the mark from each row. A row click opens OrderCombDetailsActivity for the
 * order. A click on the mark computes the opposite state and runs MarkUpdateTask, which sends the
 * flow number and that state through TradeFlowApi off the main thread. If the result status is
 * "1", the task stores the new mark on the flow and redraws the star through updateMarkView.
 * getView draws the star with the same helper, so both paths show a mark the same way.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.main.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtils;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.OrderCombDetailsActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;

import java.util.Date;
import java.util.concurrent.Executors;

public class TradeFlowAdapter extends BaseListAdapter<FlowInfo> {
	public TradeFlowAdapter(Context context) {
		super(context);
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
			convertView = inflater.inflate(AppResources.layout.listview_item_stattradeflow, null);
			holder = new ViewHolder();
			holder.markLayout=convertView.findViewById(AppResources.id.markLayout);
			holder.markImageView=(ImageView)convertView.findViewById(AppResources.id.markImageView);
			holder.isPictureView=(ImageView)convertView.findViewById(AppResources.id.isPictureView);
			holder.markTextView=(TextView)convertView.findViewById(AppResources.id.markTextView);
			holder.payNoView = (TextView) convertView.findViewById(AppResources.id.payNoView);
			holder.payDateView = (TextView) convertView.findViewById(AppResources.id.payDateView);
			holder.payTimeView = (TextView) convertView.findViewById(AppResources.id.payTimeView);
			
			holder.orderInfoView = (TextView) convertView.findViewById(AppResources.id.orderInfoView);
			holder.payAmountView = (TextView) convertView.findViewById(AppResources.id.payAmountView);
			holder.orderAmountView = (TextView) convertView.findViewById(AppResources.id.orderAmountView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final FlowInfo flow = items.get(position);
		
		holder.payNoView.setText(flow.getOrderId());
		// Pay time is parsed and reformatted as month-day hour:minute, so the year and seconds are
		// not shown.
		Date dt = DateUtils.parseDate(flow.getPayTime());
		holder.payDateView.setText(DateUtils.formatDate(dt,"MM-dd HH:mm"));
		// Both amounts are printed with two decimals through String.format, so 12.5 shows as
		// 12.50. The default locale decides the decimal separator.
		holder.orderAmountView.setText("订单总金额 "+String.format("%.2f", flow.getOrderAmount()));
		holder.payAmountView.setText(String.format("%.2f", flow.getPayAmount()));
		// Picture flag 1 puts a prefix before the order info inside the brackets. Any other value
		// shows only the info in brackets.
		if(flow.getPicture()==1){
			holder.orderInfoView.setText("[图片|"+flow.getOrderInfo()+"]");
		}
		else{
			holder.orderInfoView.setText("["+flow.getOrderInfo()+"]");
		}
		// Mark "1" means marked. equals is called on the mark string, so it must be non-null here.
		if(flow.getMark().equals("1")){
			updateMarkView(true,holder.markImageView,holder.markTextView);
		}
		else{
			updateMarkView(false,holder.markImageView,holder.markTextView);
		}
		// A final copy of the holder lets the listener and the task reach the views bound in this
		// call.
		final ViewHolder viewHolder=holder;
		viewHolder.markLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// toggle the mark state on the server
				String state="1";
				// Example: a mark of "1" requests "0". Any other mark, including "0", requests
				// "1".
				if(flow.getMark().equals("1")){
					state="0";
				}
				// The parameter order is flow number then requested state, because doInBackground reads
				// them by index.
				new MarkUpdateTask( context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg,viewHolder,flow)
				.executeOnExecutor(Executors.newCachedThreadPool(), new String[] { flow.getFlowNo(),state });
			}
		});
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The order id is passed together with the fixed argument "1".
				OrderCombDetailsActivity.start(context,flow.getOrderId(),"1");
			}
		});
		
		return convertView;
	}
	
	/**
	 * Sets the star drawable and the label color for the marked or unmarked state, and leaves the
	 * label text unchanged. getView calls it when binding, and MarkUpdateTask calls it after a
	 * successful update.
	 */
	private void updateMarkView(Boolean isMark, ImageView markImageView, TextView markTextView) {
		if(isMark){
			markImageView.setImageResource(AppResources.drawable.stat_star_a);
			markTextView.setTextColor(context.getResources().getColor(AppResources.color.mch_handing));
		}
		else{
			markImageView.setImageResource(AppResources.drawable.star_b);
			markTextView.setTextColor(context.getResources().getColor(AppResources.color.txt_gray));
		}
	}

	static class ViewHolder {
		View markLayout;
		ImageView markImageView;
		ImageView isPictureView;
		TextView markTextView;
		TextView payNoView;
		TextView payDateView;
		TextView payTimeView;
		TextView orderInfoView;
		TextView payAmountView;
		TextView orderAmountView;
	}
	
	/**
	 * Sends the mark change while a loading message is shown. The change is applied to the flow
	 * and the views only after the server reports success, so a failed request leaves the old mark
	 * on screen.
	 */
	private class MarkUpdateTask extends BaseLoadingTask<String, BaseEntry> {
		
		ViewHolder holder;
		FlowInfo flow;
		/**
		 * Requested state, saved in doInBackground so that onResult can apply it.
		 */
		String mark;

		public MarkUpdateTask(Context context, int messageResource,
				int errorMessage,ViewHolder holder,FlowInfo flow) {
			super(context, messageResource, errorMessage);
			this.holder=holder;
			this.flow=flow;
		}

		@Override
		public BaseEntry doInBackground(String... params) {
			TradeFlowApi tradeFlowApi = new TradeFlowApiImpl();
			try {
				// params[1] is stored before the call so that onResult knows the requested state,
				// and params[0] is the flow number. Any exception is printed, and null is
				// returned.
				mark = params[1];
				return tradeFlowApi.exportFlows(params[0],mark);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onResult(BaseEntry entry) {
			// Only status "1" updates anything. Other results change neither the flow's mark nor
			// the star.
			if (entry.getStatus().equals("1")) {
				flow.setMark(mark);
				if(mark!=null&&mark.equals("1")){
					updateMarkView(true,holder.markImageView,holder.markTextView);
				}
				else{
					updateMarkView(false,holder.markImageView,holder.markTextView);
				}
			} 
		}
	}
}
