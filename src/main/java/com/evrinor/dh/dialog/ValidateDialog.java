/*
 * Dialog showing the validate layout that closes when its OK button is tapped or when the user
 * cancels it.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.com.app.common.res.AppResources;

public class ValidateDialog extends Dialog {

    private Context context = null;
    private Button okButton;

    public ValidateDialog(Context context) {
        super(context, AppResources.style.CoreDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.validatedialog);
        // Lets the back press close the dialog too.
        setCancelable(true);
        okButton = (Button) findViewById(AppResources.id.dialog_button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Logs each time the dialog content is created.
        Log.i("CoreI77", "onCreate!!");
    }
}
