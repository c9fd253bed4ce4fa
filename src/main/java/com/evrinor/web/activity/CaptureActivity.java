package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 扫一扫：识别二维码或条码。
 * Camera stand-in: the camera is a device and is not rebuilt here. The viewfinder shows a picture
 * instead of the camera's frames: the one whose file path the intent carries under EXTRA_PICTURE,
 * or one chosen with the image selector ("从相册选取"). The picture is decoded with ZXing.
 * <p>
 * Opened with start(Activity), the code goes back to the caller for request 1: the format name
 * under "codetype" and the text under "capture". Opened with start(Activity, Receipt), the code is
 * the customer's pay code: the order is paid with it and the wait for the result follows.
 */
public class CaptureActivity extends BaseActivity {

    /** Request code of start(Activity), as MainTabActivity reads the result. */
    public static final int REQUEST_CODE = 1;
    /** String: the path of a picture to decode at once (the camera stand-in's frame). */
    public static final String EXTRA_PICTURE = "tag_picture";

    private static final int REQUEST_PICTURE = 601;

    private ImageView pictureView;
    private TextView hintView;
    private Receipt receipt;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Activity activity, Receipt receipt) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("tag_data", receipt);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_capture);
        setupWindow(false);

        pictureView = (ImageView) findViewById(AppResources.id.pictureView);
        hintView = (TextView) findViewById(AppResources.id.hintView);
        receipt = (Receipt) getIntent().getSerializableExtra("tag_data");
        if (receipt != null) {
            TextView amountView = (TextView) findViewById(AppResources.id.receiptAmountView);
            amountView.setText(getString(AppResources.string.capture_receipt_amount, receipt.getMoney()));
            amountView.setVisibility(View.VISIBLE);
            hintView.setText(AppResources.string.capture_receipt_hint);
        }

        findViewById(AppResources.id.albumView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaptureActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });

        String picture = getIntent().getStringExtra(EXTRA_PICTURE);
        if (picture != null) {
            scan(picture);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (paths != null && paths.size() > 0) {
                scan(paths.get(0));
            }
        }
    }

    private void scan(String path) {
        new DecodeTask(this).executeOnExecutor(Executors.newCachedThreadPool(), path);
    }

    private void onDecoded(Result result) {
        if (receipt == null) {
            Intent data = new Intent();
            data.putExtra("codetype", result.getBarcodeFormat().name());
            data.putExtra("capture", result.getText());
            setResult(RESULT_OK, data);
            finish();
        } else {
            new PayTask(this).executeOnExecutor(Executors.newCachedThreadPool(), result.getText());
        }
    }

    /**
     * The picture, at most about 1600 pixels on its longer side, for the viewfinder and the
     * decoder; null when the file is no picture.
     */
    private static Bitmap loadPicture(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1600) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class DecodeTask extends BaseLoadingTask<String, Result> {

        private Bitmap picture;

        public DecodeTask(Activity activity) {
            super(activity, AppResources.string.capture_decoding, AppResources.string.capture_not_found);
        }

        @Override
        public Result doInBackground(String... params) {
            picture = loadPicture(params[0]);
            if (picture == null) {
                return null;
            }
            int width = picture.getWidth();
            int height = picture.getHeight();
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            try {
                return new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            } catch (NotFoundException e) {
                return null;
            }
        }

        @Override
        public void onResult(Result result) {
            pictureView.setImageBitmap(picture);
            onDecoded(result);
        }

        @Override
        public void onFailed() {
            pictureView.setImageBitmap(picture);
        }
    }

    /**
     * Pays the receipt's order with the customer's pay code (sent as authCode); the waiting screen
     * then polls the order until it is paid.
     */
    private class PayTask extends BaseLoadingTask<String, BaseEntry<AppPayInfo>> {

        public PayTask(Context context) {
            super(context, AppResources.string.capture_paying, AppResources.string.capture_pay_failed);
        }

        @Override
        public BaseEntry<AppPayInfo> doInBackground(String... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.createAppPayFull(receipt.getOrderinfo().getOrderId(),
                        UserPrefs.getUserInfo(context).getShopId(), "", "", "", "", "", params[0],
                        "", "", "", "");
            } catch (ExError exError) {
                errorMessage = exError.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<AppPayInfo> result) {
            if (result.getStatus().equals("1")) {
                receipt.setAppPayInfo(result.getData());
                WatingScalePayResultActivity.start(CaptureActivity.this, receipt);
                finish();
            } else {
                ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }
}
