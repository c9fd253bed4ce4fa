/*
 * Shows a cancelable dialog from the cvvdialog layout whose OK button closes it.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.com.core.app.res.AppResources;

public class CvvDialog extends Dialog {
    private Context context=null;

    private Button okButton;

    public CvvDialog(Context context) {
        // Applies the CoreDialogStyle theme to the dialog window.
        super(context, AppResources.style.CoreDialogStyle); 
        this.context = context;
    }
    
    @Override    
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);    
        // Must come before setContentView, because Android rejects the feature request once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.cvvdialog);   
        // The back key also closes the dialog.
        setCancelable(true);
        okButton = (Button) findViewById(AppResources.id.dialog_button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; nothing is reported back to the caller.
                CvvDialog.this.dismiss();
            }
        });
        Log.i("CoreI77", "onCreate!!");
    }

}
