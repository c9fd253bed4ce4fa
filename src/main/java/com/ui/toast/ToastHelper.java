/*
 * Builds a toast that is shown either as a platform Toast or as a WindowToast added directly to a
 * window, depending on whether the app may post notifications. The decision is kept in the static
 * mode field (-1 undecided, 0 platform Toast, 1 WindowToast) and is shared by every instance.
 * show2() then shows whichever object was built.
 */
package com.ui.toast;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知权限关闭时使用{@link WindowToast} ，开启时使用{@link Toast}
 */
public class ToastHelper {
    private Object toast;
    /**
     * Because this field is static, a value set by one constructor call carries over to later
     * calls of either constructor.
     */
    private static int mode = -1;

    private ToastHelper(Context context, String text, int duration) {

        // An Application context always gets a platform Toast, while any other context rechecks
        // the permission on every call.
        if (context instanceof Application) {
            mode = 0;
        } else {
            mode = areNotificationsEnabled(context) ? 0 : 1;
        }

        // WindowToast is used only when notifications are off and the context is an Activity;
        // otherwise a platform Toast is used.
        if (mode == 1 && context instanceof Activity) {
            toast = WindowToast.makeText(context, text, duration);
        } else {
            toast = Toast.makeText(context, text, duration);
        }
    }

    private ToastHelper(Context context, int resId, int duration) {

        // This variant checks the permission only if mode was never set, so it reuses the last
        // decision, for example a 0 left by an Application-context call.
        if (mode == -1) {
            mode = areNotificationsEnabled(context) ? 0 : 1;
        }

        if (mode == 1 && context instanceof Activity) {
            toast = WindowToast.makeText(context, resId, duration);
        } else {
            toast = Toast.makeText(context, resId, duration);
        }
    }

    public static ToastHelper makeText(Context context, String text, int duration) {
        return new ToastHelper(context, text, duration);
    }

    public static ToastHelper makeText(Context context, int resId, int duration) {
        return new ToastHelper(context, resId, duration);
    }

    public void show2() {
        if (toast instanceof WindowToast) {
            ((WindowToast) toast).show();
        } else if (toast instanceof Toast) {
            ((Toast) toast).show();
        }
    }

    /**
     * 检查当前应用之通知权限是否开启
     * <br><br>
     * 使用{@link AppOpsManager#checkOpNoThrow}检查
     *
     * @param context 上下文
     * @return true 权限开启 false 权限关闭
     */
    private static boolean areNotificationsEnabled(Context context) {
        // Before KitKat, or when any reflective step throws, the result is false, which sets mode
        // to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                //checkOpNoThrow返回AppOpsManager#MODE_ALLOWED时为允许
                Method m = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field field_OP_POST_NOTIFICATION = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The argument to Field.get is ignored because OP_POST_NOTIFICATION is static.
                int value = (Integer) field_OP_POST_NOTIFICATION.get(Integer.class);
                return ((Integer) m.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
