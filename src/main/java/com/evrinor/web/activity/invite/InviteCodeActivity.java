/*
 * Builds a share card from the ShareInfo extra. onCreate fills the title, content, avatar and the
 * user's invite code, then QrImageTask renders the share URL as a QR code in the background and
 * puts it on the card. The copy button puts the invite code on the clipboard. The save button
 * snapshots the laid-out card with captureBitmap on the UI thread before SaveImageTask writes it
 * to the camera photo folder. A missing extra closes the screen before any view is found. A
 * missing user leaves the code text unset and makes copy do nothing.
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.BitmapUtils;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.util.QrCodeUtils;
import com.evrinor.web.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

/**
 * 我的邀请码：邀请分享信息（/Invite/GetShareInfo，由邀请面板传入）做成二维码名片，带上自己的邀请码。
 * 邀请码可复制，名片可保存到相册。
 */
public class InviteCodeActivity extends BaseActivity {

    public static void start(Context context, ShareInfo shareInfo) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        // CLEAR_TOP closes the activities above an existing instance of this screen instead of
        // stacking a new copy over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", shareInfo);
        context.startActivity(intent);
    }

    private ShareInfo shareInfo;
    private ViewGroup captureLayout;
    private ImageView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode);

        shareInfo = (ShareInfo) getIntent().getSerializableExtra("tag_data");
        // Returning right after finish keeps the rest of onCreate from dereferencing the null
        // share info.
        if (shareInfo == null) {
            finish();
            return;
        }

        captureLayout = (ViewGroup) findViewById(R.id.captureLayout);
        CircleImageView avatarView = (CircleImageView) findViewById(R.id.avatarView);
        TextView titleView = (TextView) findViewById(R.id.titleView);
        TextView contentView = (TextView) findViewById(R.id.contentView);
        TextView inviteCodeView = (TextView) findViewById(R.id.inviteCodeView);
        qrCodeView = (ImageView) findViewById(R.id.qrCodeView);

        // Title and content come URL-encoded, as InviteShareDialog reads them.
        try {
            // URLDecoder turns + and %20 into spaces, so a title sent as a+b shows as "a b".
            titleView.setText(URLDecoder.decode(shareInfo.getTitle(), "utf-8"));
            contentView.setText(URLDecoder.decode(shareInfo.getContent(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null or empty avatar URL is skipped, and the avatar view keeps its layout image.
        if (shareInfo.getAvatar() != null && !shareInfo.getAvatar().equals("")) {
            Picasso.get().load(shareInfo.getAvatar()).into(avatarView);
        }

        // Read once and final, so the label and the copy listener both use this same user object.
        final UserDetailInfo userInfo = WebApplication.getInstance().getUserDetailInfo();
        if (userInfo != null) {
            inviteCodeView.setText("邀请码:" + userInfo.getInviteCode());
        }

        findViewById(R.id.copyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    // Copies the bare code, without the label prefix shown on screen.
                    WebApplication.getInstance().copyToClipboard(userInfo.getInviteCode());
                    ToastUtils.showShortToast(InviteCodeActivity.this, getString(R.string.invitecode_copied));
                }
            }
        });

        findViewById(R.id.saveView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views must be drawn on the UI thread, so the snapshot is taken here and only the
                // file write runs in the background.
                new SaveImageTask().execute(captureBitmap());
            }
        });

        // Started last, after qrCodeView has been found, because onPostExecute writes into it.
        new QrImageTask().execute();
    }

    /**
     * Draws the card as laid out, so it must run after layout.
     */
    private Bitmap captureBitmap() {
        // ARGB_8888 takes 4 bytes per pixel, so a 720 x 1000 card needs 2,880,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        captureLayout.draw(canvas);
        return bitmap;
    }

    /**
     * The share link as a QR code, with the share avatar in its middle when it can be loaded.
     */
    private class QrImageTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap logo = null;
            try {
                if (shareInfo.getAvatar() != null && !shareInfo.getAvatar().equals("")) {
                    // Picasso's synchronous get() is allowed here because doInBackground runs off
                    // the UI thread. If the load fails, logo stays null and the QR code is made
                    // without it.
                    logo = Picasso.get().load(shareInfo.getAvatar()).get();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns whatever createQrCode gives. onPostExecute ignores a null bitmap, so the
            // view then keeps its layout image.
            return QrCodeUtils.createQrCode(shareInfo.getShareUrl(), logo);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
            }
        }
    }

    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // A random file name, so each save makes a new picture.
            return BitmapUtils.saveBitmap(InviteCodeActivity.this, params[0],
                    WebApplication.getInstance().getCameraPhotoDir(),
                    UUID.randomUUID().toString() + ".jpg") != null;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            // Only success is reported. A null from saveBitmap gives false, and the user sees no
            // message.
            if (saved) {
                ToastUtils.showShortToast(InviteCodeActivity.this, getString(R.string.invitecode_saved));
            }
        }
    }
}
