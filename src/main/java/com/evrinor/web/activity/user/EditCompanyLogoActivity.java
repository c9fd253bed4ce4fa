/*
 * Shows a shop's logo and replaces it through a chain of activity results. The action bar's choose
 * button checks camera and storage permissions, then opens a single-image picker under request
 * code 601. The first chosen path goes to ClipActivity under code 602. The cropped bytes that come
 * back are uploaded with AvatarUploader for the shop's id. The view is updated only in the
 * uploader's success callback, by decoding the same bytes that were sent.
 */
package com.evrinor.web.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.com.app.common.res.R;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.AvatarUploader;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.ClipActivity;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import uk.co.senab.photoview.PhotoView;

public class EditCompanyLogoActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private PhotoView photoView;
    /**
     * Kept as a field because onActivityResult needs the shop id long after onCreate has returned.
     */
    private CredentialUserShopInfo shopInfo;

    public static void start(Context context, CredentialUserShopInfo entry) {
        Intent starter = new Intent(context, EditCompanyLogoActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("tag_data", entry);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcompanyavatar);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        photoView = (PhotoView) findViewById(R.id.photoView);
        // Read without a null check and dereferenced at once, so start() must be given a non-null
        // entry.
        shopInfo = (CredentialUserShopInfo) getIntent().getSerializableExtra("tag_data");
        String logo = shopInfo.getLogo();
        if (logo == null || logo.trim().length() != 0) {
            Picasso.get().load(logo).into(photoView);
        }
        actionBar.setMenuBtnVisible(true);
        actionBar.setMenuButtonText("选择");
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImg();
            }
        });
    }

    /**
     * EasyPermissions calls this method again once the permissions requested with code 2 are
     * granted, so picking continues without a second tap on the choose button.
     */
    @AfterPermissionGranted(2)
    private void selectImg() {
        final String[] params = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, params)) {
            // Have permission, do the thing!
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 1);
            // 设置模式 (0 单选 / 1 多选)
            intent.putExtra("select_count_mode", 0);
            // onActivityResult matches 601 to move on to cropping.
            startActivityForResult(intent, 601);
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), 2, params);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 601 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            // Single-select mode returns one path, so only the first entry is used; 602 routes the
            // crop result to the upload branch.
            ClipActivity.startForResult(this, path.get(0), 602);
        } else if (requestCode == 602 && resultCode == RESULT_OK) {
            //上传裁剪后的图片，成功后显示
            final byte[] imageData = data.getByteArrayExtra(Intent.EXTRA_TEMPLATE);
            // The cropped image arrives as a byte array under EXTRA_TEMPLATE. Holding it in a
            // final local lets the success callback decode exactly the bytes that were uploaded.
            AvatarUploader avatarUploader = new AvatarUploader(EditCompanyLogoActivity.this, imageData,
                    new AvatarUploader.UploadCallback() {
                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess(String str) {
                            photoView.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                        }
                    }, true);
            // The shop id is given to the uploader as its user id before startUpload, so the
            // upload is tied to this shop.
            avatarUploader.setUserId(shopInfo.getShopId());
            avatarUploader.startUpload();
        }
    }
}
