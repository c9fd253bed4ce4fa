package com.evrinor.web.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

/**
 * The app's loading dialog: a spinner over a message, in a small dark box (layout loading_layout,
 * style LoadingDialogStyle). An empty message shows the spinner alone.
 */
public class LoadingDialogs {

    /**
     * Makes a loading dialog with the message without showing it. A cancelable one is closed by the
     * back key (not by touches outside), which fires its OnCancelListener.
     */
    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context, AppResources.layout.loading_layout);
        TextView messageView = (TextView) dialog.findViewById(AppResources.id.loading_message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Makes a cancelable loading dialog with the message and shows it. */
    public static Dialog show(Activity activity, String message) {
        Dialog dialog = createLoadingDialog(activity, message, true);
        dialog.show();
        return dialog;
    }

    /** Closes the dialog if it is showing; a null dialog is ignored. */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The window it belonged to is already gone.
            }
        }
    }
}
