/*
 * Shows a message as a modal dialog when the Context is an Activity and as a long ToastHelper
 * toast otherwise.
 */
package com.evrinor.web.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ui.toast.ToastHelper;

public class ToastUtils {
    public static void showToast(Context context, String message) {
        // Despite the name, an Activity context gets a dialog, not a toast.
        showMessage(context, message, null);
    }

    /**
     * Any exception while showing is swallowed, so a failed dialog or toast gives no sign.
     */
    public static void showMessage(Context context, String message, View.OnClickListener listener) {
        try {
            if (context instanceof Activity) {
                new MessageDialog((Activity) context, listener).showMessage(message);
            } else {
                ToastHelper.makeText(context, message, Toast.LENGTH_LONG).show2();
            }
        } catch (Exception e) {
        }
    }

    public static void showShortToast(Context context, String message) {
        try {
            ToastHelper.makeText(context, message, Toast.LENGTH_SHORT).show2();
        } catch (Exception e) {
        }
    }

    /**
     * This always shows a long toast, even for an Activity, and failures are only printed.
     */
    public static void showToast(Context context, int id) {
        try {
            ToastHelper.makeText(context, context.getResources().getString(id), Toast.LENGTH_LONG).show2();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other methods here, exceptions from this one, such as one for a missing resource
     * id, reach the caller.
     */
    public static void showMessage(Context context, int id) {
        if (context instanceof Activity) {
            new MessageDialog((Activity) context).showMessage(id);
        } else {
            ToastHelper.makeText(context, context.getResources().getString(id), Toast.LENGTH_LONG).show2();
        }
    }


}
