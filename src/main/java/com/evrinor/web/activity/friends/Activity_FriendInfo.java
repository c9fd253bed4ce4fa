/*
 * Shows one contact's profile, passed in under "tag_data", and lets the user approve that
 * contact's pending friend request. onCreate binds the views and picks the button label from the
 * request state. It then calls updateViews to fill the text fields. The remark row and the
 * business-licence row each open another screen. The friendInfo field holds all of the screen's
 * data: an edit-remark result replaces it, a successful confirmation sets its status, and the back
 * button returns it to the caller as the activity result.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.main.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendInfo;
import com.evrinor.web.util.ToastUtils;

import java.util.concurrent.Executors;

public class Activity_FriendInfo extends BaseActivity {

    private TextView nameView;
    private TextView shopNameView;
    private TextView shopNameRemarkView;
    private TextView nameRemarkView;
    private TextView areaNameView;
    private TextView mobileView;
    private ImageView photoView;
    private TextView remarkContentView;
    private View remarkContentLayout;
    private View businessLicenseLayout;
    private View remarkLayout;
    private RoundTextView addButton;
    /**
     * Read from the intent in onCreate and assumed non-null from then on; every handler below
     * reads or changes this one object.
     */
    private FriendInfo friendInfo;
    private TextView companyFlagView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friendinfo);

        businessLicenseLayout = findViewById(R.id.businessLicenseLayout);
        remarkLayout = findViewById(R.id.remarkLayout);
        remarkContentLayout = findViewById(R.id.remarkContentLayout);
        remarkContentView = (TextView)findViewById(R.id.remarkContentView);
        nameRemarkView = (TextView)findViewById(R.id.nameRemarkView);
        shopNameRemarkView = (TextView)findViewById(R.id.shopNameRemarkView);
        companyFlagView = (TextView)findViewById(R.id.isCompanyView);
        addButton = (RoundTextView)findViewById(R.id.addView);
        photoView = (ImageView)findViewById(R.id.photoView);
        shopNameView = (TextView)findViewById(R.id.shopNameView);
        nameView = (TextView)findViewById(R.id.nameView);
        mobileView = (TextView)findViewById(R.id.mobileView);
        areaNameView = (TextView)findViewById(R.id.areaNameView);

        // The caller must put a FriendInfo under "tag_data"; without it, the first getter call
        // below throws.
        friendInfo = (FriendInfo)getIntent().getSerializableExtra("tag_data");
        // The confirm mode needs a non-empty request message and isFriend 0, so a request without
        // a message never shows the approve label.
        if(friendInfo.getLogRemark()!=null&&!friendInfo.getLogRemark().equals("")&&friendInfo.getIsFriend()==0) {
            remarkContentLayout.setVisibility(View.VISIBLE);
            remarkContentView.setText(friendInfo.getLogRemark());
            addButton.setText("通过验证");
        }else{
            remarkContentLayout.setVisibility(View.GONE);
        }

        // When neither branch sets a label, the button keeps the text from the layout, and a tap
        // on it does nothing.
        if(friendInfo.getIsFriend()==1){
            addButton.setText("查看");
        }

        Picasso.get()
                .load(friendInfo.getShopLogo())
                .into(photoView);

        // updateViews is kept separate from onCreate so an edit-remark result can refresh the text
        // without reloading the logo or resetting the button.
        updateViews();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The button label doubles as the screen state, so changing either label string
                // here or where it is set breaks this dispatch.
                if(addButton.getText().toString().equals("通过验证")){
                    AddFriendTask addTask = new AddFriendTask(Activity_FriendInfo.this,R.string.load_default_msg,R.string.load_default_failed_msg);
                    // The log id of the pending request is passed as the task's single parameter,
                    // which doInBackground reads as logIds[0].
                    addTask.executeOnExecutor(Executors.newCachedThreadPool(), friendInfo.getLogId());
                }else if(addButton.getText().toString().equals("查看")){
                }
            }
        });


        businessLicenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_FriendBusinessLicense.start(Activity_FriendInfo.this,friendInfo);
            }
        });

        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_EditRemark.start(Activity_FriendInfo.this,friendInfo);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back always reports RESULT_OK with the current friendInfo, even when nothing changed, so
        // the caller receives any status set by a confirmation.
        Intent intent = new Intent();
        intent.putExtra("tag_data", friendInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Refills only the text and flag views from friendInfo; the logo and the button are left
     * unchanged.
     */
    private void updateViews(){
        if(friendInfo.getCredentialsStatus()==1){
            companyFlagView.setVisibility(View.VISIBLE);
        }else{
            companyFlagView.setVisibility(View.GONE);
        }
        // With a shop-name remark, the remark becomes the main title and the registered name moves
        // to a secondary "注册名：" line. The user-name remark then appears in parentheses. With no
        // remark, both secondary views are hidden.
        if(friendInfo.getShopNameRemark()==null||friendInfo.getShopNameRemark().equals("")){
            nameRemarkView.setVisibility(View.GONE);
            shopNameView.setVisibility(View.GONE);
        }else{
            shopNameView.setText("注册名："+friendInfo.getShopName());
            shopNameView.setVisibility(View.VISIBLE);
            nameRemarkView.setVisibility(View.VISIBLE);
            nameRemarkView.setText("("+friendInfo.getUserNameRemark()+")");
        }
        // Example: a remark of "" with shop name "A" shows "A" as the title, while a remark "B"
        // shows "B" and "注册名：A" beneath it.
        shopNameRemarkView.setText(friendInfo.getShopNameRemark()==null||friendInfo.getShopNameRemark().equals("")? friendInfo.getShopName() :friendInfo.getShopNameRemark());

        nameView.setText(friendInfo.getUserName());
        mobileView.setText(friendInfo.getMobile());
        areaNameView.setText(friendInfo.getAreaName());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the edit-remark screen replaces friendInfo; that result must carry
        // a FriendInfo under "tag_data".
        if (resultCode == RESULT_OK
                && requestCode == Activity_EditRemark.REQUEST_CODE){
            friendInfo = (FriendInfo) data.getSerializableExtra("tag_data");
            updateViews();
        }
    }

    //添加好友
    private class AddFriendTask extends BaseLoadingTask<String,BaseEntry> {
        public AddFriendTask(Context context, int actionStringId, int successStringId) {
            super(context, actionStringId, successStringId);
        }

        /**
         * Any exception from the confirm call is printed and swallowed.
         */
        public BaseEntry doInBackground(String... logIds) {
            FriendApi api= new com.evrinor.web.api.impl.FriendApi();
            try {
                return api.confirmLog(logIds[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result is how any failure reaches the base task's error toast.
            return null;
        }

        @Override
        public void onResult(BaseEntry result) {
            handleAddResult(result);
        }

        public void handleAddResult(BaseEntry result){
            // Status "1" means the server accepted the confirmation; for any other status, the
            // server's message is shown unchanged.
            if(result.getStatus().equals("1")){
                String msg = "操作成功";
                if(result.getMsg()!=null&&!result.getMsg().equals("")){
                    msg = result.getMsg();
                }
                ToastUtils.showShortToast(context, msg);
                remarkContentLayout.setVisibility(View.GONE);
                // Setting status 1 and relabelling the button to "查看" means a second tap cannot
                // send the confirmation again, and the status travels back to the caller through
                // onBackPressed.
                friendInfo.setStatus(1);
                addButton.setText("查看");
            }else{
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }
}
