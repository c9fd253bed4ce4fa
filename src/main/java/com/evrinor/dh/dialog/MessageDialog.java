/*
 * Shows a message dialog that cannot be cancelled, with a title, scrollable content, an OK button
 * and an optional cancel button. Callers may set text and listeners before or after the dialog is
 * first shown. setMessageAndButtons writes straight to the views once onCreate has found them, and
 * otherwise stores the values in fields that onCreate applies through refreshViews. The OK button
 * is hidden whenever no OK listener is given.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.core.app.res.AppResources;

public class MessageDialog extends Dialog {
    private Context context=null;
    
    /**
     * Private and not reassigned in this class, so refreshViews always centers the content.
     */
    private int gravity = Gravity.CENTER;

    private TextView titleView;
    private TextView contentView;
    private Button okButton,cancelButton;
    private LinearLayout buttonLayout;
    private String title; 
    private String content;
    private String okLabel;
    private String cancelLabel;
    private View.OnClickListener okListener,cancelListener;

    public MessageDialog(Context context) {
        super(context, AppResources.style.CoreDialogStyle); 
        this.context = context;
    }
    
    /**
     * Fills in the default labels 确定 (OK) and 取消 (Cancel).
     */
    public void setMessage(String title,String content,View.OnClickListener okListener,View.OnClickListener cancelListener) {
    	setMessageAndButtons(title,content, "确定", "取消", okListener, cancelListener);
    }
    
    public void setMessageAndButtons(String title,String content,String okLabel, String cancelLabel, View.OnClickListener okListener,View.OnClickListener cancelListener) {
    	this.okLabel=okLabel;
    	this.cancelLabel=cancelLabel;
    	// Views are null until onCreate runs, and until then the values are stored for
    	// refreshViews. After onCreate, a null or empty title leaves the current title in place.
    	if(titleView!=null){
    		if(title!=null && !title.equals(""))
    			titleView.setText(title);
    	} else {
    		this.title=title;
    	}
    	if(contentView!=null)
    		contentView.setText(content);
    	else
    		this.content=content;
    	if(okButton!=null) {
    		if(okLabel!=null && !okLabel.equals(""))
    			okButton.setText(okLabel);
    		// The OK button appears only when a listener is given.
    		okButton.setVisibility(okListener!=null?View.VISIBLE:View.GONE);
    		okButton.setOnClickListener(okListener);
    	} else
    		this.okListener=okListener;
    	if(cancelButton!=null)
    		if(cancelLabel==null||cancelLabel.equals("")||cancelListener==null){
    			if(buttonLayout!=null)
    				buttonLayout.setVisibility(View.GONE);
    			cancelButton.setVisibility(View.GONE);
    		} else {
    			buttonLayout.setVisibility(View.VISIBLE);
    			cancelButton.setText(cancelLabel);
    			cancelButton.setVisibility(View.VISIBLE);
    			cancelButton.setOnClickListener(cancelListener);
    		}
    	else
    		this.cancelListener=cancelListener;
    }
    
    
    
    @Override    
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);    
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.layout.i77dialog);   
        // The back key does not close this dialog.
        setCancelable(false);
        titleView = (TextView) findViewById(AppResources.id.dialog_title);
        contentView = (TextView) findViewById(AppResources.id.dialog_content);
        okButton = (Button) findViewById(AppResources.id.dialog_button_ok);
        cancelButton = (Button) findViewById(AppResources.id.dialog_button_cancel);
        buttonLayout=(LinearLayout) findViewById(AppResources.id.buttonline);
        // Lets long content scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Applies whatever setMessageAndButtons stored before the views existed.
        refreshViews();
        Log.i("CoreI77", "onCreate!!");
    }
    
    
    private void refreshViews(){
    	// Caught so that a missing view logs an error instead of failing onCreate.
    	try{
	    	// An empty label keeps the button's text from the layout.
	    	if(okLabel!=null && !okLabel.equals(""))
	    		okButton.setText(okLabel);
	    	if(cancelLabel!=null && !cancelLabel.equals(""))
	    		cancelButton.setText(cancelLabel);
	    	else{
	    		buttonLayout.setVisibility(View.GONE);
	    		cancelButton.setVisibility(View.GONE);
	    	}
	    	if(title!=null && !title.trim().equals(""))
	    		titleView.setText(title);
	    	contentView.setText(content);
	    	contentView.setGravity(gravity);
	    	// Without a stored OK listener the OK button is hidden.
	    	if(okListener!=null)
	    		okButton.setOnClickListener(okListener);
	    	else
	    		okButton.setVisibility(View.GONE);
	    	if(cancelListener!=null){
	    		cancelButton.setVisibility(View.VISIBLE);
	    		cancelButton.setOnClickListener(cancelListener);
	    	} else{
	    		buttonLayout.setVisibility(View.GONE);
	    		cancelButton.setVisibility(View.GONE);
	    	}
    	} catch(Exception e){
    		Log.e("CoreI77", "refreshViews", e);
    	}
    }
    
	/**
	 * Dialog runs onCreate, and so refreshViews, the first time show is called.
	 */
	@Override
	public void show() {
		super.show();
		Log.i("CoreI77", "show!!");
	}
}
