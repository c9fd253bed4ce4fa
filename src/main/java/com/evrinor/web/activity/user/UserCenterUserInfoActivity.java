/*
 * Shows a user's avatar, mobile, name and ID number, lets the user change the avatar, and opens
 * the mobile and password editors. start passes a UserCenterInfo in "tag_data", and onCreate
 * displays it through showUserInfo. Changing the avatar is a chain of activity results. selectImg
 * checks permissions and opens a single-image picker under request code 601. The picked path goes
 * to ClipActivity under 602, and the clipped bytes are uploaded by AvatarUploader. A result under
 * request code 330 carries a replacement UserCenterInfo, which is displayed in place.
 */
package com.evrinor.web.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.AvatarUploader;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.ClipActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ThrottledClickListener;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UserCenterUserInfoActivity extends BaseActivity {

    private View mobileLayout;
    private View editPwdLayout;
    private CircleImageView avatarView;
    private View avatarLayout;
    private TextView mobileText;
    private TextView editPwdText;
    private TextView nameText;
    private TextView idNumText;
    private UserCenterInfo userInfo;

    public static void start(Context context, UserCenterInfo userInfo) {
        Intent intent = new Intent(context, UserCenterUserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_usercenter_userinfo);
        mobileLayout = this.findViewById(AppResources.id.mobileLayout);
        editPwdLayout = this.findViewById(AppResources.id.editPwdLayout);
        avatarLayout = this.findViewById(AppResources.id.avatarLayout);
        avatarView = (CircleImageView) this.findViewById(AppResources.id.avatarView);
        mobileText = (TextView) this.findViewById(AppResources.id.mobileView);
        editPwdText = (TextView) this.findViewById(AppResources.id.editPwdView);
        nameText = (TextView) this.findViewById(AppResources.id.nameView);
        idNumText = (TextView) this.findViewById(AppResources.id.idNumView);
        userInfo = (UserCenterInfo) this.getIntent().getSerializableExtra("tag_data");
        showUserInfo(userInfo);

        // Only the mobile row uses ThrottledClickListener; the password and avatar rows use plain
        // listeners.
        mobileLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                EditMobileActivity.start(UserCenterUserInfoActivity.this, userInfo);
            }
        });
        editPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPwdActivity.start(UserCenterUserInfoActivity.this);
            }
        });
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImg();
             }
        });
    }

    /**
     * The annotation's code 2 matches the request code passed to requestPermissions below, so
     * EasyPermissions can invoke this method again once camera and both storage permissions are
     * granted. If any permission is missing, the rationale string goes with the request and the
     * picker is not opened.
     */
    @AfterPermissionGranted(2)
    private void selectImg() {
        final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true); // 是否显示调用相机拍照
            intent.putExtra("max_select_count", 1); // 最大可选择图片数量
            intent.putExtra("select_count_mode", 0); // 选择模式
            // onActivityResult matches 601 to pick up the chosen path.
            startActivityForResult(intent, 601);
        } else {
            EasyPermissions.requestPermissions(this, getString(AppResources.string.rationale_camera_storage),
                    2, perms);
        }
    }

    /**
     * Picasso loads the avatar URL asynchronously. A null ID number is shown as "-" rather than
     * blank.
     */
    private void showUserInfo(UserCenterInfo centerInfo) {
        Picasso.get().load(centerInfo.getAvatar()).into(avatarView);
        mobileText.setText(centerInfo.getMobile());
        nameText.setText(centerInfo.getName());
        idNumText.setText(centerInfo.getIDNumber() == null ? "-" : centerInfo.getIDNumber());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 601 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selectPhotos = data.getStringArrayListExtra("select_result");
            // The picker is limited to one image, so the first path is the only one. It is handed
            // to ClipActivity, whose result comes back under 602.
            String img = selectPhotos.get(0);
            ClipActivity.startForResult(this, img, 602);
        }else if (requestCode == 602 && resultCode == Activity.RESULT_OK) {
            // The clipped image arrives as bytes under the TEMPLATE extra key. The same bytes are
            // uploaded and, after success, decoded for display.
            final byte[] imageBytes = data.getByteArrayExtra("android.intent.extra.TEMPLATE");
            AvatarUploader.UploadCallback callback = new AvatarUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    // The view and the application's cached user detail are updated only after the
                    // upload succeeds. onFailed leaves both unchanged.
                    avatarView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                    WebApplication.getInstance().getUserDetailInfo().setAvatar(url);
                }

                @Override
                public void onFailed() {

                }
            };
            AvatarUploader uploader = new AvatarUploader(this, imageBytes, callback);
            uploader.startUpload();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 330) {
            // Request 330 returns an updated UserCenterInfo in the EXTRA_CC extra. It replaces the
            // field, so later taps such as the mobile editor receive the new data.
            userInfo = (UserCenterInfo) data.getSerializableExtra(Intent.EXTRA_CC);
            showUserInfo(userInfo);
        }
    }
}
