/*
 * Lets the user crop a picture file and returns the crop to the caller as JPEG bytes.
 * startForResult puts the path in the intent. onCreate decodes the file through loadPicture, which
 * downsamples by powers of two. If decoding gives nothing, onCreate shows a toast and closes. The
 * action bar's menu button asks the ClipImageView for a crop sized by OUTPUT_SIDE, compresses it
 * and finishes with RESULT_OK.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.com.app.common.res.AppResources;

import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.ClipImageView;
import com.evrinor.web.widget.CustomButtonTop;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片：把选中的图片裁成方形（头像、店铺 logo）。
 * The picture's path comes in the intent; "确定" returns the cropped picture as JPEG bytes in
 * Intent.EXTRA_TEMPLATE.
 */
public class ClipActivity extends BaseActivity {

    /**
     * Extra key shared by startForResult and onCreate. If the two ever use different keys, the
     * path arrives as null, loadPicture returns null and the screen closes at once.
     */
    private static final String TAG_PATH = "tag_path";
    /** Longest side of the returned picture, in pixels. */
    private static final int OUTPUT_SIDE = 640;

    private ClipImageView clipImageView;

    public static void startForResult(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipActivity.class);
        intent.putExtra(TAG_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_clip);
        setupWindow(false);

        clipImageView = (ClipImageView) findViewById(AppResources.id.clipImageView);
        // A null or unreadable path makes loadPicture return null, which takes the
        // toast-and-finish branch below.
        Bitmap picture = loadPicture(getIntent().getStringExtra(TAG_PATH));
        if (picture == null) {
            ToastUtils.showShortToast(this, getString(AppResources.string.clip_load_failed));
            finish();
            return;
        }
        clipImageView.setImageBitmap(picture);

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null crop leaves the screen open with no result set, so the user can adjust
                // and tap again.
                Bitmap clipped = clipImageView.clip(OUTPUT_SIDE);
                if (clipped == null) {
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 90 of 100. The whole encoded picture then travels inside the
                // result intent as one byte array.
                clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent data = new Intent();
                data.putExtra(Intent.EXTRA_TEMPLATE, out.toByteArray());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** The picture, at most about 2048 pixels on its longer side; null when it can't be read. */
    private static Bitmap loadPicture(String path) {
        if (path == null) {
            return null;
        }
        // First pass: with inJustDecodeBounds set, no pixels are decoded and only outWidth and
        // outHeight are filled in.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample size until the longer side divided by it is at most 2048. For
        // example, with 5000×3000 the loop sees 5000, then 2500, then 1250, so sample ends at 4.
        // If the file can't be read, the bounds stay at -1, the loop never runs, and the decode
        // below returns null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 2048) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Second pass: decodes the real pixels with the power-of-two sample size found above.
        return BitmapFactory.decodeFile(path, options);
    }
}
