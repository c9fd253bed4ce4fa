/*
 * Dialog that shows a user's avatar, name, area and a QR code built from the user's QR content and
 * avatar bitmap, and saves that card as an image. setUserInfo must be called before the dialog is
 * first shown, since onCreate reads it to fill the views and start QrImageTask. The save button
 * draws the card layout into a bitmap on the UI thread, and SaveImageTask writes it as a JPEG to
 * the app's camera photo folder.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.BitmapUtils;

import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.util.QrCodeUtils;
import com.evrinor.web.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;

public class QrCodeDialog extends Dialog {

    Context context;

    ViewGroup captureLayout;
    View saveButton;

    ImageView qrCodeView;

    ImageView avatarView;

    TextView shopNameView;

    TextView areaView;

    /**
     * Null leaves the card and QR code empty, since onCreate then skips loading.
     */
    UserCenterInfo userInfo;

    public void setUserInfo(UserCenterInfo userInfo){
        this.userInfo = userInfo;

    }

    public QrCodeDialog(Context context) {
        super(context, AppResources.style.CoreDialogStyle);
        this.context= context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.dialog_mineqrcode);

        captureLayout= (ViewGroup)findViewById(AppResources.id.saveBitMapLayout);
        saveButton = findViewById(AppResources.id.saveView);
        avatarView = (CircleImageView) findViewById(AppResources.id.photoView);
        qrCodeView = (ImageView) findViewById(AppResources.id.qrCodeView);
        shopNameView = (TextView) findViewById(AppResources.id.shopNameView);
        areaView = (TextView) findViewById(AppResources.id.areaView);
        // Picasso loads the avatar into the view asynchronously; the QR task fetches it again
        // separately as a bitmap.
        if(userInfo!=null) {
            Picasso.get()
                    .load(userInfo.getAvatar())
                    .into(avatarView);
            shopNameView.setText(userInfo.getName());
            areaView.setText(userInfo.getAreaName());
            new QrImageTask().executeOnExecutor(Executors.newCachedThreadPool());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    public void saveImage(){
        // The bitmap is captured here on the UI thread; only the file write runs in the task.
        new SaveImageTask().execute(new Bitmap[]{captureBitmap()});
    }

    public Bitmap captureBitmap(){
        ViewGroup captureView = captureLayout;
        int h = 0;
        // Height is the sum of the children's heights, e.g. 300px and 120px give a 420px bitmap,
        // so the children are treated as a vertical stack; the width is the layout's own.
        for (int i = 0; i < captureView.getChildCount(); i++) {
            h += captureView.getChildAt(i).getHeight();
        }
        // Must run after layout; before it, the width and heights are 0 and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        captureView.draw(canvas);
        return bitmap;
    }

    private class QrImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap qrBitMap = null;
            try {
                // get() blocks until the image loads, which is why this runs in the background
                // task.
                Bitmap bitmap = Picasso.get()
                        .load(userInfo.getAvatar())
                        .get();
                qrBitMap = QrCodeUtils.createQrCode(userInfo.getQrCode(),bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return qrBitMap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if(bitmap==null){
                // Falls back to the portrait drawable when the avatar or QR code could not be
                // made.
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AppResources.drawable.portrait);
            }
            qrCodeView.setImageBitmap(bitmap);

        }
    }

    private class SaveImageTask extends AsyncTask<Bitmap,Void,Boolean>{

        @Override
        public Boolean doInBackground(Bitmap... params) {
            // Each save uses a new UUID file name, so saves add files rather than replace one.
            BitmapUtils.saveBitmap(getContext(),
                    params[0],
                    WebApplication.getInstance().getCameraPhotoDir(),
                    UUID.randomUUID().toString()+".jpg");
            return true;
        }

        @Override
        public void onPostExecute(Boolean bolean) {
            if(bolean){
                ToastUtils.showShortToast(getContext(),"保存成功");
            }
        }
    }
}
