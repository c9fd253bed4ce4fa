/*
 * Lists help topics by title; tapping a row opens a web view with the topic's URL after the
 * application instance appends login parameters to it. The constructor takes an Activity, and the
 * click handler passes the base adapter's activity to WebViewActivity.start. Rows are recycled
 * through a tag-stored holder.
 */
package cn.com.a.a.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.app.ui.res.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.model.ResponseModel.HelpInfo;

public class HelpAdapter extends BaseListAdapter<HelpInfo> {

    public HelpAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (activity != null) {
                System.out.println("mcontext come");
                LayoutInflater mInflater = activity.getLayoutInflater();
                convertView = mInflater.inflate(R.layout.help_list_item, null);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.help_list_item, null);
            }
            holder = new ViewHolder();
            holder.helpNameView = (TextView) convertView.findViewById(R.id.helpNameView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        final HelpInfo helpInfo = items.get(position);

        holder.helpNameView.setText(helpInfo.getTitle());

        // The listener is replaced on every bind so a recycled row opens the topic it currently
        // shows, captured through the final helpInfo.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.start(activity,helpInfo.getTitle(),
                        WebApplication.getInstance().appendLoginParams(helpInfo.getUrl()));
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView helpNameView;
    }
}
