package com.evrinor.web.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.app.common.res.AppResources;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens: a support FragmentActivity that styles the status bar and hands
 * permission answers to EasyPermissions, so a screen's @AfterPermissionGranted methods run.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Styles the status bar. Translucent: the screen is drawn under a transparent status bar.
     * Otherwise the status bar takes the app's main colour above the screen. May be called before
     * or after setContentView.
     */
    protected void setupWindow(boolean translucent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(flags & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            window.setStatusBarColor(getResources().getColor(AppResources.color.core_primary));
        }
    }

    /**
     * The view whose inputs the app's own keyboard serves (WebApplication.setupKeyboard): the
     * screen's whole content.
     */
    protected View getKeyboardContainer(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
