/*
 * Opens a message list screen and separately starts a background request for red-dot data of type
 * ActCenter for the same tag. The static start method puts the tag and the service-phone flag into
 * the intent. onCreate reads them back to initialise MessagePtrListView. The loader's result
 * reaches onLoaded, which does nothing with it.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.johnson.lib.interfaces.ExError;
import cn.com.shop.app.res.R;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.ptrlistview.MessagePtrListView;

import java.util.concurrent.Executors;

public class MessageActivity extends BaseActivity {

    private MessagePtrListView messageListView;

    public static void start(Context context, int tag,boolean showServiceTel) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", tag);
        intent.putExtra("tag_showservice", showServiceTel);
        context.startActivity(intent);
        // The loader runs with the caller's context, not the new activity, and the int tag is sent
        // as a string.
        new MessageLoadTask(context,
                R.string.load_default_msg,
                R.string.load_default_failed_msg, false)
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{tag+""});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmessage);

        messageListView = (MessagePtrListView)findViewById(R.id.ptrlistview);
        // Falls back to tag 0 and to showing the service phone if the extras are missing.
        messageListView.init(getIntent().getIntExtra("tag_data",0),getIntent().getBooleanExtra("tag_showservice",true));
    }

    /**
     * A static nested class, so it holds no reference to a MessageActivity instance.
     */
    private static class MessageLoadTask extends BaseLoadingTask<String, BaseEntry> {

        public MessageLoadTask(Context context, int loadingMessage, int failedMessage, boolean cancellable) {
            super(context, loadingMessage, failedMessage, cancellable);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            return requestMessages(params);
        }

        public BaseEntry requestMessages(String... params) {
            AppUserApi userApi = new UserApiImpl();
            try {
                // Any exception is printed and the result is null.
                return userApi.getShopRedDot(params[0], AppUserApi.ShopRedType.ActCenter);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry baseEntry) {
            onLoaded(baseEntry);
        }

        /**
         * An empty hook, so the loaded entry is discarded here.
         */
        public void onLoaded(BaseEntry baseEntry) {

        }
    }

}
