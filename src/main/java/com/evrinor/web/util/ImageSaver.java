/*
 * Holds a Context and a log tag and defines no methods beyond its constructor.
 */
package com.evrinor.web.util;

import android.content.Context;

public class ImageSaver {
    private String TAG = "ImageSaveUtil";
    private Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }
}
