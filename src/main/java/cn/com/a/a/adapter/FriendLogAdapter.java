/*
 * Shows friend-request log rows with shop logo, shop name, remark and a status button, and lets
 * the user confirm a pending entry. A tap on a status-0 row starts LogStatusTask with that row's
 * log id; the task calls confirmLog in the background. On a reply with status "1" it finds the
 * item with the same id in items, sets its status to 1 and refreshes the list so the button
 * redraws in its gray-on-white style. Any other reply shows the server message as a toast.
 */
package cn.com.a.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.ui.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

public class FriendLogAdapter extends BaseListAdapter<FriendLogInfo> {

    public FriendLogAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_friendlogs_item, null);

            holder.photoView = (ImageView) convertView.findViewById(R.id.photoView);
            holder.shopNameRemarkView = (TextView) convertView.findViewById(R.id.shopNameRemarkView);
            holder.remarkView = (TextView) convertView.findViewById(R.id.remarkView);
            holder.statusView = (RoundTextView) convertView.findViewById(R.id.statusView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            Picasso.get().load(items.get(position).getShopLogo()).into(holder.photoView);
            holder.shopNameRemarkView.setText(items.get(position).getShopName());
            holder.remarkView.setText(items.get(position).getRemark());

            // Status 0 draws a filled main-color button; any other value draws gray text on white.
            // Both branches set the text and both colors, since a recycled row may carry the other
            // style.
            if (items.get(position).getStatus() == 0) {
                holder.statusView.setText("通过");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusView.getDelegate().a(context.getResources().getColor(R.color.maincolor));
            } else {
                holder.statusView.setText("已通过");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.txt_gray));
                holder.statusView.getDelegate().a(context.getResources().getColor(R.color.white));
            }
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read from items at tap time, so a row already marked 1 starts no
                    // further request.
                    if (items.get(position).getStatus() == 0) {
                        // Each tap creates a new cached thread pool to run the task, with the log
                        // id as its single parameter.
                        new LogStatusTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{items.get(position).getLogId()});
                    }
                }
            });
        }
        return convertView;
    }


    class ViewHolder {
        ImageView photoView;
        TextView shopNameRemarkView;
        TextView remarkView;
        RoundTextView statusView;
    }

    private class LogStatusTask extends BaseLoadingTask<String, BaseEntry> {

        /**
         * Set in doInBackground from the first parameter and read in onResult to find the matching
         * row.
         */
        private String logId;

        public LogStatusTask(Context context, int messageResId,
                             int failmessageResId) {
            super(context, messageResId, failmessageResId);
        }

        /**
         * Runs off the main thread. logId is kept here so onResult can find the row. Any
         * exception is printed and becomes a null result.
         */
        @Override
        public BaseEntry doInBackground(String... param) {
            FriendApi impl = new com.evrinor.web.api.impl.FriendApi();
            try {
                logId = param[0];
                return impl.confirmLog(logId);

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // A status of "1" counts as success; the toast falls back to fixed text when the
            // server message is null or empty.
            if (result.getStatus().equals("1")) {
                String message = ((result.getMsg() != null && !result.getMsg().equals("")) ? result.getMsg() : "操作成功");
                // Only the first item with a matching id is updated; notifyDataSetChanged then
                // rebinds the rows so the button reflects status 1.
                for (FriendLogInfo log : items) {
                    if (log.getLogId().equals(logId)) {
                        log.setStatus(1);
                        break;
                    }
                }
                notifyDataSetChanged();
                ToastUtils.showShortToast(context, message);
            } else
                ToastUtils.showShortToast(context, result.getMsg());
        }
    }
}
