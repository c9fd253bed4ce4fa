/*
 * Non-cancelable dialog that switches between a progress spinner and a success icon with the text
 * "开通成功". The views exist only after onCreate, so showLoading and showSuccess do nothing if called
 * before the dialog is first shown.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

public class SuccessLoadingDialog extends Dialog {

    ImageView successIcon;
    ProgressBar progressBar;
    TextView tipText;

    Context context;

    public SuccessLoadingDialog(Context context) {
        super(context, AppResources.style.MyDialogStyle);
        this.context= context;
    }

    /**
     * Shows the spinner and hides the icon and text.
     */
    public void showLoading(){
         if(successIcon!=null&&progressBar!=null&&tipText!=null){
             progressBar.setVisibility(View.VISIBLE);
                 successIcon.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
             }
    }

    public void showSuccess() {
        if (successIcon != null && progressBar != null && tipText != null) {
            progressBar.setVisibility(View.GONE);
            successIcon.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("开通成功");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.dialog_withsuccess_loading);
        progressBar = (ProgressBar) findViewById(AppResources.id.progressBar1);
        successIcon= (ImageView) findViewById(AppResources.id.successView);
        tipText = (TextView) findViewById(AppResources.id.tipTextView);
        // Back cannot close it, so the caller must dismiss it.
        setCancelable(false);
    }
}
