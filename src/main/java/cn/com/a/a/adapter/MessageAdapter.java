/*
 * Shows push messages under day headers, with a weekday, time, an unread dot and, for extras of
 * type 5, an arrow. Each row parses its creation time and compares its calendar day with the row
 * above to decide whether its header shows. Tapping a row hides its dot, marks the item read
 * locally and sends the message id to the server in a MessageReadTask that shows no dialog.
 * getWeekDay maps a date to a label in weekDays by Calendar's day-of-week number.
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

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;
import com.evrinor.web.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

public class MessageAdapter extends BaseListAdapter<MessageInfo> {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; Calendar.SUNDAY is 1, so the Sunday label comes
     * first.
     */
    public static String[] weekDays = { "周天", "周一", "周二", "周三", "周四",
            "周五", "周六" };
    public MessageAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                LayoutInflater mInflater = activity.getLayoutInflater();
                convertView = mInflater.inflate(R.layout.listview_item_message, null);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message, null);
            }
            holder = new ViewHolder();
            holder.redDotView = convertView.findViewById(R.id.redDotView);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.arrowView);
            holder.dayView = (TextView) convertView.findViewById(R.id.dayView);
            holder.weekDayView = (TextView) convertView.findViewById(R.id.weekDayView);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
            holder.messageView = (TextView) convertView.findViewById(R.id.messageView);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageInfo messageInfo = items.get(position);
        // One parsed date feeds the day, weekday and time views of this row.
        Date currentDate = DateUtils.parseDate(messageInfo.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
        holder.dayView.setText(DateUtils.formatDate(currentDate,"MM-dd"));
        holder.weekDayView.setText(getWeekDay(currentDate));
        holder.timeView.setText(DateUtils.formatDate(currentDate,"HH:mm"));

        holder.messageView.setText(messageInfo.getMessage());
        // the day header is hidden when the previous message is from the same day
        if(position!=0&&(
                position-1<0||
                        DateUtils.formatDate(currentDate,"yyyy-MM-dd").equals(DateUtils.formatDate(DateUtils.parseDate(items.get(position-1).getCreateTime()),"yyyy-MM-dd")))) {
            holder.dayView.setVisibility(View.GONE);
        } else {
            // Reached for row 0 and for the first row of each new day, so three messages from one
            // day show the header only on the first of them.
            holder.dayView.setVisibility(View.VISIBLE);
        }
        // Read 0 means unread; any other value hides the dot.
        if(messageInfo.getRead()==0){
            holder.redDotView.setVisibility(View.VISIBLE);
        } else {
            holder.redDotView.setVisibility(View.GONE);
        }
        if(messageInfo.getExtras()!=null&&messageInfo.getExtras().getType()== 5) {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        else {
            holder.arrowView.setVisibility(View.GONE);
        }

        // A final copy lets the click handler reach the holder bound here.
        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标为已读
                finalHolder.redDotView.setVisibility(View.GONE);
                // Changing the item itself keeps the dot hidden when the row is rebound later.
                messageInfo.setRead(1);
                // The dot is hidden before the request, so it stays hidden whatever the server
                // answers. The task shows no loading dialog and runs on a new cached pool per tap.
                new MessageReadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg,false).executeOnExecutor(Executors.newCachedThreadPool(),
                        new String[]{messageInfo.getMessageId() + ""});
            }
        });

        return convertView;
    }

    public static String getWeekDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs 1 to 7 starting from Sunday; a Monday gives 2 and so weekDays[1].
        // Outside that range the method returns null.
        int w = cal.get(Calendar.DAY_OF_WEEK) ;
        String weekDay = null;
        if (w >= 1 && w <= 7) {
            weekDay = weekDays[w-1];
        }
        return weekDay;
    }


    static class ViewHolder {
        View redDotView;
        ImageView arrowView;
        TextView dayView;
        TextView weekDayView;
        TextView timeView;
        TextView messageView;
    }

    private class MessageReadTask extends BaseLoadingTask<String, BaseEntry> {

        public MessageReadTask(Context context, int messageResId,
                               int failmessageResId,boolean showDialog) {
            // showDialog is passed through to the base task; the click handler passes false.
            super(context, messageResId, failmessageResId,showDialog);
        }

        @Override
        public BaseEntry doInBackground(String... param) {
            // The message id string goes to getInviteStatus; any exception is printed and yields a
            // null result.
            AppUserApi impl = new UserApiImpl();
            try {
                return impl.getInviteStatus(param[0]);

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
            }
        }
    }
}
