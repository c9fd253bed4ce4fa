/*
 * Lists employees with an avatar, a name and a status badge, and lets a pending employee be
 * approved from the badge. A row click opens EmployeeInfoActivity for the item and passes whether
 * it is still pending. A badge click on a pending item starts ApproveTask, which calls the user
 * API off the main thread. If the result status is "1", the task sets the matching list item to
 * status 1 and refreshes the list so the badge redraws as approved. Any other result shows the
 * returned message in a toast.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.main.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.user.EmployeeInfoActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

public class EmployeeAdapter extends BaseListAdapter<EmployeeInfo> {
	public EmployeeAdapter(Context context) {
		super(context);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(AppResources.layout.listview_item_submittedemployee, null);
			holder.avatarView = (CircleImageView) convertView.findViewById(AppResources.id.avatarView);
			
			holder.nameView = (TextView) convertView.findViewById(AppResources.id.nameView);
			holder.joinMsgView = (TextView) convertView.findViewById(AppResources.id.joinMsgView);
			
			holder.statusView = (RoundTextView) convertView.findViewById(AppResources.id.statusView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(holder!=null){
			// Final so that the click listeners below capture the item bound in this call.
			final EmployeeInfo employee = items.get(position);

			Picasso.get().load(employee.getAvatar()).into(holder.avatarView);
			
			// Status 0 shows the approve badge, status 1 the approved one. Statuses other than 0
			// and 1 leave the badge untouched.
			if(employee.getStatus()==0){
				holder.statusView.getDelegate().a(context.getResources().getColor(AppResources.color.maincolor));
				holder.statusView.setText("通过");
				holder.statusView.setTextColor(context.getResources().getColor(AppResources.color.white));
			}
			else if(employee.getStatus()==1){
				holder.statusView.getDelegate().a(context.getResources().getColor(AppResources.color.transparent));
				holder.statusView.setText("已通过");
				holder.statusView.setTextColor(context.getResources().getColor(AppResources.color.txt_gray));
			}
			
			holder.nameView.setText(employee.getName());
			
			// Both listeners are reassigned on each bind so that a recycled row acts on its
			// current item. The row click reads the item by position at click time, but takes the
			// pending flag from the captured item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EmployeeInfoActivity.start(context,
							items.get(position),employee.getStatus()==0);
				}
			});
			
			holder.statusView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// only pending employees can be approved
					if(employee.getStatus()==0){
						// Each approval runs on a new cached thread pool created for that click.
						new ApproveTask(context, AppResources.string.load_default_msg,
								AppResources.string.load_default_failed_msg, employee).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
					}
				}
			});
		}
		
		return convertView;
	}

	static class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		TextView joinMsgView;
		
		RoundTextView statusView;
	}
	
	/**
	 * Sends the approval while BaseLoadingTask shows a loading message. The employee is captured
	 * at click time and later used to find the list entry by user id.
	 */
	private class ApproveTask extends BaseLoadingTask<Void, BaseEntry> {
		EmployeeInfo employee;

		public ApproveTask(Context context, int messageResource,
				int errorMessage, EmployeeInfo employee) {
			super(context, messageResource, errorMessage);
			this.employee=employee;
		}

		@Override
		public BaseEntry doInBackground(Void... params) {
			AppUserApi appUserApi = new UserApiImpl();
			try {
				// Shop id and user id are sent as strings built by concatenation. Any exception is
				// printed, and null is returned.
				return appUserApi.updateNickname(employee.getShopId()+"",employee.getUserId()+"");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onResult(BaseEntry entry) {
			// On success, the item with this employee's user id is marked approved.
			if (entry.getStatus().equals("1")) {
				// The loop stops at the first item whose user id matches. If none matches, nothing
				// changes, but the list is still refreshed.
				for (EmployeeInfo employeeItem: items){
					if(employeeItem.getUserId() == employee.getUserId()){
						employeeItem.setStatus(1);
						break;
					}
				}
				notifyDataSetChanged();
			} else {
				ToastUtils.showToast(context,entry.getMsg());
			}
		}
	}
}
