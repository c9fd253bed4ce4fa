/*
 * Dialog that shows a layout inflated from layoutId, by default in LoadingDialogStyle, and that is
 * not cancelled by touches outside it.
 */
package com.evrinor.web.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class LoadingDialog extends Dialog {

    private View view;
    public LoadingDialog(Context context, int layoutId){
        this(context, cn.com.app.base.res.AppResources.style.LoadingDialogStyle, layoutId);
    }

    public LoadingDialog(Context context, int themeResId,int layoutId) {
        super(context, themeResId);
        view = getLayoutInflater().inflate(layoutId,null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }
}
