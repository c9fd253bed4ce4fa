package com.evrinor.dh.util;

import android.os.Build;

public class DeviceInfo {

    /** The maker, model and ROM build of this device, as the server logs them. */
    public static String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DISPLAY;
    }
}
