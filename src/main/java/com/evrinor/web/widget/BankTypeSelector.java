/*
 * Shows a bottom dialog with public, private and cancel options. The constructor sets the layout,
 * lets a touch outside close the dialog, pins the window to the bottom at full width, and makes
 * the dialog the click listener of all three options. A tap posts a SelBankTypeEvent for the
 * chosen type and then closes the dialog.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.com.app.base.res.AppResources;

import com.evrinor.web.model.event.SelBankTypeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 银行账户类型选择（对公 / 对私）。The choice is posted on the default EventBus as a
 * SelBankTypeEvent: 1 对公, 2 对私.
 */
public class BankTypeSelector extends Dialog implements View.OnClickListener {

    public BankTypeSelector(Activity activity) {
        super(activity, AppResources.style.WidgetBottomDialogStyle);
        setContentView(AppResources.layout.widget_bank_type_selector);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow may return null, and in that case the positioning and sizing are skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(AppResources.id.publicTypeView).setOnClickListener(this);
        findViewById(AppResources.id.privateTypeView).setOnClickListener(this);
        // Cancel shares the same handler and matches neither type, so it only closes the dialog.
        findViewById(AppResources.id.cancelView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.publicTypeView) {
            EventBus.getDefault().post(new SelBankTypeEvent(1));
        } else if (id == AppResources.id.privateTypeView) {
            EventBus.getDefault().post(new SelBankTypeEvent(2));
        }
        // Every tap reaches this line, so the dialog closes whether or not an event was posted.
        dismiss();
    }
}
