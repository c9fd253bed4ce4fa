/*
 * Shows a form filled with the friend's current shop and contact remarks. The action bar menu
 * sends both trimmed fields to setRemarkName in a background task, keyed by the friend's shop id.
 * The task keeps the values it sent so that, on status "1", it can write exactly those into the
 * shared friendInfo and return that object to the caller before closing. Any other status keeps
 * the screen open and toasts the server's message.
 */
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
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * Sets a friend's remark names (shop and contact) on the server (/Friend/SetRemarkName). On
 * success the FriendInfo passed in, with the new remarks, goes back as "tag_data" under
 * REQUEST_CODE.
 */
public class Activity_EditRemark extends BaseActivity {

    /**
     * The opener compares this code in its onActivityResult to recognise this screen's answer;
     * start always uses it.
     */
    public static int REQUEST_CODE = 889;

    private CustomButtonTop actionBar;
    private EditText shopNameRemarkView;
    private EditText userNameRemarkView;
    /**
     * Read from the intent in onCreate and used again by the save task. Its shop id picks the
     * friend on the server, and on success this same object is updated and returned.
     */
    private FriendInfo friendInfo;

    public static void start(Activity activity, FriendInfo friendInfo) {
        Intent intent = new Intent(activity, Activity_EditRemark.class);
        intent.putExtra("tag_data", friendInfo);
        // Started for result so the opener gets the updated FriendInfo back. The extra is read
        // back with getSerializableExtra, so it must travel as a Serializable.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editremark);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        shopNameRemarkView = (EditText) findViewById(R.id.shopNameRemarkView);
        userNameRemarkView = (EditText) findViewById(R.id.userNameRemarkView);

        // The extra is required: the lines below dereference it with no null check, so every start
        // must pass a friend.
        friendInfo = (FriendInfo) getIntent().getSerializableExtra("tag_data");
        if (friendInfo.getShopNameRemark() != null) {
            shopNameRemarkView.setText(friendInfo.getShopNameRemark());
            // Puts the cursor after the prefilled text, so typing appends; for example, a
            // 5-character remark puts it at 5. The contact remark field gets no such selection.
            shopNameRemarkView.setSelection(shopNameRemarkView.getText().length());
        }
        if (friendInfo.getUserNameRemark() != null) {
            userNameRemarkView.setText(friendInfo.getUserNameRemark());
        }

        // Each tap starts a new task with the shop remark first and the contact remark second, and
        // doInBackground relies on that order. Trimming sends whitespace-only input as an empty
        // string.
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveRemarkTask(Activity_EditRemark.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(),
                                shopNameRemarkView.getText().toString().trim(),
                                userNameRemarkView.getText().toString().trim());
            }
        });
    }

    //保存备注名
    private class SaveRemarkTask extends BaseLoadingTask<String, BaseEntry> {

        /**
         * Kept from the task's arguments so that onResult, which runs later, writes back the
         * values actually sent rather than whatever the fields hold by then.
         */
        private String shopNameRemark;
        private String userNameRemark;

        public SaveRemarkTask(Context context, int actionStringId, int successStringId) {
            super(context, actionStringId, successStringId);
        }

        @Override
        public BaseEntry doInBackground(String... remarks) {
            FriendApi api = new com.evrinor.web.api.impl.FriendApi();
            try {
                shopNameRemark = remarks[0];
                userNameRemark = remarks[1];
                // If either exception is thrown, it is only printed and the method returns null.
                return api.setRemarkName(friendInfo.getShopId(), shopNameRemark, userNameRemark);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            // Status "1" means success. The server's message replaces the default success toast
            // only when it is non-null and non-empty.
            if (result.getStatus().equals("1")) {
                String msg = "保存成功";
                if (result.getMsg() != null && !result.getMsg().equals("")) {
                    msg = result.getMsg();
                }
                ToastUtils.showShortToast(context, msg);
                // The shared friendInfo is changed in place, so the returned object carries the
                // new remarks along with every field it arrived with.
                friendInfo.setShopNameRemark(shopNameRemark);
                friendInfo.setUserNameRemark(userNameRemark);
                Intent intent = new Intent();
                intent.putExtra("tag_data", friendInfo);
                // RESULT_OK with the tag_data extra is what the opener receives in
                // onActivityResult under REQUEST_CODE.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }
}
