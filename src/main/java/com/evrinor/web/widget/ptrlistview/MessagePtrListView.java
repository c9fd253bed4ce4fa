/*
 * Lists a shop's messages page by page and can add a customer service row above them. init stores
 * the shop id; on the first call that asks for the row, it adds the row hidden and starts
 * ServiceTelTask to fetch the number. init then reloads from the first page, and the two loads run
 * independently. Only a successful, non-empty number makes the row visible, and a tap on the row
 * opens the dialer with that number.
 */
package com.evrinor.web.widget.ptrlistview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.a.a.adapter.BaseListAdapter;
import cn.com.a.a.adapter.MessageAdapter;
import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.MessageApi;
import com.evrinor.web.api.impl.MessageApiImpl;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 店铺消息列表，分页加载。It can show the customer service telephone on top; tapping it opens the
 * dialer with the number.
 */
public class MessagePtrListView extends PagedPtrListView<MessageInfo> {

    private int shopId;
    private TextView serviceView;

    public MessagePtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseListAdapter<MessageInfo> createAdapter(Context context) {
        return new MessageAdapter(context);
    }

    /**
     * Shows the first page of the shop's messages, with the service telephone row when asked.
     */
    public void init(int shopId, boolean showServiceTel) {
        this.shopId = shopId;
        // The null check keeps a repeated init from adding a second header or fetching the number
        // again; once added, the row stays even if later calls pass false.
        if (showServiceTel && serviceView == null) {
            serviceView = (TextView) LayoutInflater.from(getContext())
                    .inflate(AppResources.layout.widget_message_service, listView, false);
            // The row stays hidden until a number arrives, so a failed fetch leaves no empty row.
            serviceView.setVisibility(View.GONE);
            // Passing false for isSelectable keeps the header from acting as a selectable list
            // item; taps go to its own click listener.
            listView.addHeaderView(serviceView, null, false);
            new ServiceTelTask(getContext()).executeOnExecutor(Executors.newCachedThreadPool());
        }
        reload(true);
    }

    @Override
    protected BaseEntry<ArrayList<MessageInfo>> requestPage(int pageIndex, int pageSize) {
        MessageApi api = new MessageApiImpl();
        // MessageApiImpl.getMessages takes (pageIndex, pageSize, shopId).
        return api.getMessages(pageIndex, pageSize, shopId);
    }

    private void showServiceTel(final String tel) {
        serviceView.setText(getResources().getString(AppResources.string.widget_customer_service_tel, tel));
        serviceView.setVisibility(View.VISIBLE);
        serviceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer, and the user still has to
                // place the call.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                // The view's context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(dial);
            }
        });
    }

    private class ServiceTelTask extends BaseLoadingTask<Void, BaseEntry<String>> {

        ServiceTelTask(Context context) {
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... params) {
            AppUserApi api = new UserApiImpl();
            try {
                return api.getServiceTel();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<String> result) {
            // The row appears only for status "1" with a non-empty number; any other result leaves
            // it hidden.
            if (result.getStatus().equals("1") && result.getData() != null && !result.getData().equals("")) {
                showServiceTel(result.getData());
            }
        }
    }
}
