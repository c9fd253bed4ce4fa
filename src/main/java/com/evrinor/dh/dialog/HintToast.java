/*
 * Shows a long custom toast built from the hint layout, with the given text in its message view,
 * centered on screen and shifted 70dp vertically.
 */
package com.evrinor.dh.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.until.DisplayUtil;

public class HintToast {

    private Context context;

    public HintToast(Context context) {
        this.context = context;
    }

    public void showHint(String func) {
        // Inflated with no parent because the Toast hosts the view itself.
        View toast=  LayoutInflater.from(context).inflate(AppResources.layout.hint, null);
        ((TextView)toast.findViewById(AppResources.id.msgtxt)).setText(func);
        Toast t=new Toast(context);
        t.setGravity(Gravity.CENTER, 0, DisplayUtil.dpToPx(70f));
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(toast);
        t.show();
    }
}
