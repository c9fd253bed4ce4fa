/*
 * Builds a shop card from a layout holding an avatar, a shop name and a QR code image, and can
 * turn the card into a JPEG. setUserInfo fills in the name and avatar at once. setQrCodeString
 * hands the URL to a background task, which fetches the avatar, draws the code with it and posts
 * the result into the code image. saveQrCode renders the laid-out card onto a white bitmap on the
 * main thread, and a second task writes the file; a toast then reports the outcome. The saved
 * picture shows whatever code and avatar the card holds at that moment.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.until.BitmapUtils;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.util.QrCodeUtils;
import com.evrinor.web.util.ToastUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 店铺二维码名片：头像、店名和带头像的店铺二维码。saveQrCode() saves the card as a picture in the
 * app's photo folder.
 */
public class ScreenShopQrCodeView extends LinearLayout {

    private ImageView avatarView;
    private TextView shopNameView;
    private ImageView qrCodeView;

    public ScreenShopQrCodeView(Context context) {
        super(context);
        init(context);
    }

    public ScreenShopQrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes this LinearLayout the parent of the layout's views,
     * so the findViewById calls below search inside it.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(AppResources.layout.widget_screen_shop_qrcode, this, true);
        avatarView = (ImageView) findViewById(AppResources.id.qrAvatarView);
        shopNameView = (TextView) findViewById(AppResources.id.qrShopNameView);
        qrCodeView = (ImageView) findViewById(AppResources.id.qrCodeImageView);
    }

    /**
     * Draws the code for the URL, with the avatar in its centre once the avatar has loaded (a plain
     * code when it cannot be loaded).
     */
    public void setQrCodeString(String url, String avatarUrl) {
        // Each call starts its own task, and nothing cancels a task started earlier.
        new QrCodeTask(url, avatarUrl).execute();
    }

    /**
     * Shop name (the user name when the shop has none) and avatar.
     */
    public void setUserInfo(User user) {
        // An empty shop name counts as no shop name, so the user name is shown in its place.
        if (user.getShopName() != null && !user.getShopName().equals("")) {
            shopNameView.setText(user.getShopName());
        } else {
            shopNameView.setText(user.getUserName());
        }
        // With no avatar URL, the avatar view keeps whatever it already shows; otherwise the
        // default logo stands in while Picasso loads the avatar.
        if (user.getAvatar() != null && !user.getAvatar().equals("")) {
            Picasso.get().load(user.getAvatar()).placeholder(AppResources.drawable.default_logo).into(avatarView);
        }
    }

    /**
     * Saves the card as a JPEG under a new name and says so in a toast.
     */
    public void saveQrCode() {
        // A zero width or height means the view has not been laid out yet, so there is nothing to
        // draw.
        if (getWidth() == 0 || getHeight() == 0) {
            ToastUtils.showShortToast(getContext(), "二维码还未生成，请稍后再试");
            return;
        }
        // The bitmap takes the view's current size; for example, a 600 by 900 card gives a 600 by
        // 900 picture.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no transparency: a white ground keeps the code readable.
        canvas.drawColor(Color.WHITE);
        // draw renders the view and all its children into the bitmap here on the main thread; only
        // the file writing happens in the background.
        draw(canvas);
        new SaveTask().execute(bitmap);
    }

    private class QrCodeTask extends AsyncTask<Void, Void, Bitmap> {
        private final String url;
        private final String avatarUrl;

        QrCodeTask(String url, String avatarUrl) {
            this.url = url;
            this.avatarUrl = avatarUrl;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap logo = null;
            if (avatarUrl != null && !avatarUrl.equals("")) {
                try {
                    // Picasso's get() loads synchronously, which is why the fetch sits in
                    // doInBackground; a failed load leaves logo null, and the code is drawn
                    // without it.
                    logo = Picasso.get().load(avatarUrl).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return QrCodeUtils.createQrCode(url, logo);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the previous code image in place.
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
            }
        }
    }

    private class SaveTask extends AsyncTask<Bitmap, Void, File> {

        @Override
        protected File doInBackground(Bitmap... params) {
            // A random UUID gives every save a new file name, so earlier pictures are not
            // overwritten.
            return BitmapUtils.saveBitmap(getContext(), params[0],
                    WebApplication.getInstance().getCameraPhotoDir(), UUID.randomUUID().toString() + ".jpg");
        }

        @Override
        protected void onPostExecute(File file) {
            // A null file is taken as a failed save.
            ToastUtils.showShortToast(getContext(), file != null ? "保存成功" : "保存失败");
        }
    }
}
