/*
 * Base for background tasks that show a loading dialog while they run and turn the outcome into a
 * callback or a toast. onPreExecute builds and shows the dialog, subclasses do the work in
 * doInBackground, and onPostExecute dismisses it. It then calls onResult for a non-null result, or
 * shows the error toast and calls onFailed for null. A subclass can set errorMessage during the
 * background step to replace the fallback toast text, and errors published as progress are toasted
 * and cancel the task.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.ui.toast.ToastHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.DensityUtil;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.LoadingDialogs;

public abstract class BaseLoadingTask<InputParam, Result> extends AsyncTask<InputParam, ExError, Result> {

    protected Context context;

    protected Activity activity;

    protected Dialog loadingDialog;

    /**
     * Resource id of the dialog text, read only when message is null.
     */
    private int messageId;

    /**
     * Id of the toast text used on a null result when errorMessage was not set.
     */
    protected int fallbackMessageId;
    /**
     * Id of the cancel toast text; -1 makes showCancelToast use the fixed cancelText instead.
     */
    protected int cancelMessageId = AppResources.string.loading_cancel;

    /**
     * Literal dialog text that, when set, takes priority over messageId.
     */
    protected String message;

    /**
     * Set by subclasses in doInBackground to replace the fallback failure toast.
     */
    protected String errorMessage;


    protected boolean cancelable = true;

    protected int layoutId = AppResources.layout.loading_layout_white;

    private String cancelText = "操作被取消";
    private int toastDuration = 2500;

    /**
     * When false, onPreExecute creates no dialog, so loadingDialog stays null.
     */
    private boolean showDialog = true;
    /**
     * When true, the dialog is placed at the bottom of the window and raised by 100dp.
     */
    private boolean bottomDialog = false;

    public void setCancelable(boolean v) {
        this.cancelable = v;
    }

    /**
     * @param activity        指定一个显示加载画面的页面
     * @param messageId       加载画面中的文字ID
     * @param fallbackMessage 当任务加载失败的时候，用于弹出的信息
     */
    public BaseLoadingTask(Activity activity, int messageId, int fallbackMessage) {
        // Passes -1 as the cancel id, so tasks built this way show the fixed cancelText on cancel
        // instead of the loading_cancel string.
        this(activity, messageId, fallbackMessage, -1);
    }

    /**
     * Leaves activity null and cancelMessageId at its default.
     */
    public BaseLoadingTask(Context context, int messageId, int fallbackMessage) {
        this.context = context;
        this.messageId = messageId;
        this.fallbackMessageId = fallbackMessage;
    }

    public BaseLoadingTask(Context context, int messageId, int fallbackMessage,boolean showDialog) {
        this.context =context;
        this.messageId = messageId;
        this.fallbackMessageId = fallbackMessage;
        this.showDialog =showDialog;
    }

    public BaseLoadingTask(Activity activity, int messageId, int failedMessageId, int noconnectMessageId) {
        this.activity = activity;
        this.context = this.activity;

        this.messageId = messageId;
        this.fallbackMessageId = failedMessageId;
        this.cancelMessageId = noconnectMessageId;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }



    @Override
    public void onPreExecute() {
        try {
            String text;
            if (message != null) {
                text = message;
            } else {
                // getString throws for an unknown id; the outer catch then cancels the task.
                text = context.getString(messageId);
            }

            if(showDialog){
                // A message set by the subclass is shown as is. Otherwise the default loading
                // message is shown as empty text, and any other id as its string.
                String mm=(message != null ? text : (messageId != AppResources.string.load_default_msg?context.getResources().getString(messageId):""));
                loadingDialog = LoadingDialogs.createLoadingDialog(context,mm,cancelable);
                if (bottomDialog) {
                    Window dialogWindow = loadingDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // dip2px converts the 100dp offset to pixels for the current screen density.
                    lp.y = DensityUtil.dip2px(context, 100f);
                    dialogWindow.setAttributes(lp);
                }


                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showCancelToast();
                        // Cancelling the task as well as showing the toast means cancelling a
                        // cancelable dialog also stops the work, not just the dialog.
                        cancel(true);
                    }
                });
                // A failure to show the dialog is ignored so the task still goes on.
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }
            super.onPreExecute();

        } catch (Exception e) {
            // Any failure while preparing the dialog cancels the task.
            System.out.println("e:" + e.getLocalizedMessage());
            cancel(true);
        }
    }

    @Override
    public void onPostExecute(Result result) {

        super.onPostExecute(result);


        // The field is cleared after dismissing so later code sees no dialog.
        if (loadingDialog != null) {
            try
            {
                loadingDialog.dismiss();
            }
            catch (Exception ex)
            {
                ;
            }
            loadingDialog = null;
        }

        if (result != null) {
            if (result instanceof BaseEntry) {
                BaseEntry entry = (BaseEntry) result;

                // These statuses end handling with no callback, toast or cancel: exactly "002100"
                // or "001002", or one longer than three characters starting with "003". E.g.
                // "003015" stops here, while "003" alone goes on to onResult.
                if (entry.getStatus().equals("002100")
                     || entry.getStatus().equals("001002")
                     || (entry.getStatus().length()>3)&&(entry.getStatus().substring(0,3).equals("003"))) {
                    return;
                }
            }

            // Results that are not BaseEntry, and entries with any other status, go to onResult.
            onResult(result);
        } else {
            showErrorToast();

            onFailed();
        }

        cancel(true);

    }

    /**
     * Hook for subclasses, run after the error toast on a null result; empty by default.
     */
    public void onFailed() {
    }

    @Override
    public abstract Result doInBackground(InputParam... inputParams);

    public abstract void onResult(Result result);

    protected void showErrorToast() {
        if (errorMessage != null) {
            ToastHelper.makeText(context, errorMessage,toastDuration).show2();
        } else {
            ToastHelper.makeText(context, fallbackMessageId,toastDuration).show2();

        }
    }

    protected void showCancelToast() {
        // -1 selects the fixed text; any other value is looked up as a string resource.
        if (cancelMessageId != -1) {

            ToastHelper.makeText(context, context.getResources().getString(cancelMessageId),toastDuration).show2();

        } else {
            ToastHelper.makeText(context, cancelText,toastDuration).show2();

        }

    }


    @Override
    protected void onProgressUpdate(ExError[] values) {
        // Progress values serve as error reports, so a subclass publishing an ExError gets it
        // toasted and the task cancelled.
        handleError(values);
    }

    protected void handleError(ExError[] values) {
        // Only the first published error is shown.
        ToastUtils.showShortToast(context,values[0].getMessage()); // 程序异常

        cancel(true);
        loadingDialog.dismiss();
        super.onProgressUpdate(values);
    }

}
