/*
 * Shows a one-button message dialog titled "提示" over an Activity and can run a caller's click
 * listener after the button dismisses it.
 */
package com.evrinor.web.util;

import android.app.Activity;
import android.view.View;

public class MessageDialog {
    private Activity activity;
    private View.OnClickListener clickListener;

    public MessageDialog(Activity activity) {
        this(activity, null);
    }

    /**
     * The listener may be null, and the one-argument constructor passes null.
     */
    public MessageDialog(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.clickListener = listener;
    }

    public void showMessage(String content) {
        final com.evrinor.dh.dialog.MessageDialog dialog = new com.evrinor.dh.dialog.MessageDialog(activity);
        dialog.setMessage("提示", content, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismissal comes before the caller's listener, so the listener runs after the
                // dialog is closed.
                dialog.dismiss();
                if (clickListener != null){
                    clickListener.onClick(view);
                }
            }
        }, null);
        dialog.show();
    }

    public void showMessage(int resId) {
        final com.evrinor.dh.dialog.MessageDialog dialog = new com.evrinor.dh.dialog.MessageDialog(activity);
        // This variant only dismisses the dialog, and the stored click listener is not called.
        dialog.setMessage("提示", activity.getResources().getString(resId), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }
}
