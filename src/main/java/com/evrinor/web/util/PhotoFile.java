/*
 * Returns the fixed path pic.jpg in the app's internal files directory.
 */
package com.evrinor.web.util;

import android.content.Context;

import java.io.File;

public class PhotoFile {
    public static File getPicFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
