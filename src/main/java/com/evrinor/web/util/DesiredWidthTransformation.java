/*
 * Picasso transformation that shrinks a decoded bitmap to the current width of a given ImageView
 * and keeps its aspect ratio; an image already narrower than the view passes through unchanged.
 */
package com.evrinor.web.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

public class DesiredWidthTransformation implements Transformation {
    private ImageView imageView;

    public DesiredWidthTransformation(ImageView view) {
        imageView = view;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth = imageView.getWidth();
        Log.i("PicassoTransForamation", "transform:getWidth " + imageView.getWidth());
        Log.i("PicassoTransForamation", "transform: getHeight" + imageView.getHeight());
        // The view's width is read at transform time, so a view that has not been laid out gives
        // 0, and the zero check below then returns the source.
        if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
            return source;
        }

        double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
        Log.i("PicassoTransForamation", "transform: aspectRatio" + aspectRatio);
        // Example: a 1000x500 source in a 400-pixel-wide view gives a ratio of 0.5 and a 400x200
        // result.
        int targetHeight = (int) (targetWidth * aspectRatio);
        if (targetHeight == 0 || targetWidth == 0) {
            return source;
        	
        }
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;

    }

    @Override
    public String key() {
        // The width is part of the key, so cached results for views of different widths stay
        // apart.
        return "transformation desiredWidth" + imageView.getWidth();
    }
}
