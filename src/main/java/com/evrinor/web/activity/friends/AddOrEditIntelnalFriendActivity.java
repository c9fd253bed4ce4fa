package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.app.main.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * Adds an internal friend (one kept by this shop only): its name and, if any, the shop's own
 * number for it (/FriendV2/AddIntelnalFriend). Started for result 666; on success the new
 * FriendItem goes back as "tag_data", which the friend list hands on to its own caller.
 */
public class AddOrEditIntelnalFriendActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private EditText remarkNameView;
    private EditText internalIdView;

    /**
     * isAdd true opens the screen for a new friend, which is what the only caller (the friend
     * list's 添加) asks for. Editing would need the friend to edit, which no caller passes, so
     * the screen only adds.
     */
    public static void start(Activity activity, boolean isAdd) {
        Intent intent = new Intent(activity, AddOrEditIntelnalFriendActivity.class);
        activity.startActivityForResult(intent, 666);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addoreditintelnalfriend);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        remarkNameView = (EditText) findViewById(R.id.remarkNameView);
        internalIdView = (EditText) findViewById(R.id.internalIdView);

        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddFriendTask(AddOrEditIntelnalFriendActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(),
                                remarkNameView.getText().toString().trim(),
                                internalIdView.getText().toString().trim());
            }
        });
    }

    //添加内部好友
    private class AddFriendTask extends BaseLoadingTask<String, BaseEntry<FriendItem>> {

        public AddFriendTask(Context context, int actionStringId, int successStringId) {
            super(context, actionStringId, successStringId);
        }

        @Override
        public BaseEntry<FriendItem> doInBackground(String... params) {
            FriendApi api = new com.evrinor.web.api.impl.FriendApi();
            try {
                return api.addFriend(params[0], params[1]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<FriendItem> result) {
            if (result.getStatus().equals("1")) {
                String msg = "添加成功";
                if (result.getMsg() != null && !result.getMsg().equals("")) {
                    msg = result.getMsg();
                }
                ToastUtils.showShortToast(context, msg);
                Intent intent = new Intent();
                intent.putExtra("tag_data", result.getData());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }
}
