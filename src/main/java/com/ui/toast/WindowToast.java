/*
 * Shows a toast's view by adding it straight to the WindowManager and removing it after a timer.
 * The shown toast, its view, the timer and the handler are static, so only one toast is on screen
 * at a time. Calling show() while one is visible puts the new text into it and restarts the
 * countdown. When the timer fires, it messages the handler, whose dismiss() removes the view and
 * clears the shared state for the next show().
 */
package com.ui.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一个替代Toast展示的通过系统Window展示的View
 */
public class WindowToast {

    /**
     * Display time in milliseconds: LENGTH_SHORT maps to 2000, LENGTH_LONG to 3500, and any other
     * duration value keeps this default.
     */
    private Long duration = 2000L;
    private WindowManager windowManager;
    private static Toast shownToast;
    private static Timer timer;
    private Toast toast;
    private static View toastView;
    private CharSequence text;
    private WindowManager.LayoutParams layoutParams;

    private WindowToast(Context ctx, CharSequence text, int duration) {
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        this.text = text;
        if (duration == Toast.LENGTH_SHORT) this.duration = 2000L;
        else if (duration == Toast.LENGTH_LONG) this.duration = 3500L;

        // The toast and layout are built for every instance, so it can still be shown after the
        // current toast is gone. While a toast is showing, show() only carries new text into it.
        toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        //获取toast显示的view
        if (shownToast == null) toastView = toast.getView();
        //获取layout参数
        layoutParams = new WindowManager.LayoutParams();
        //设置height为wrap_content
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置width为wrap_content
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置format为半透明
        layoutParams.format = PixelFormat.TRANSLUCENT;
        //设置动画为无
        layoutParams.windowAnimations = -1;
        //设置title
        layoutParams.setTitle("EToast2");
        /*保持屏幕常亮，不获得焦点，不接收触摸事件*/
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        //设置位置为底部水平居中
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, this places the toast 200 pixels above the bottom edge.
        layoutParams.y = 200;
    }

    public static WindowToast makeText(Context context, String text, int duration) {
        return new WindowToast(context, text, duration);
    }

    public static WindowToast makeText(Context context, int resId, int duration) {
        return makeText(
                context,
                context.getText(resId).toString(),
                duration);
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = null;

    public void show() {
        // The no-argument Handler binds to the calling thread's Looper, so show() must run on a
        // Looper thread.
        if (handler == null) {
            // The handler calls dismiss() on the instance whose show() created it; dismiss() nulls
            // the handler, so the next show() creates a new one.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismiss();
                }
            };
        }
        if (shownToast == null) {
            shownToast = toast;
            toastView = toast.getView();
            windowManager.addView(toastView, layoutParams);
        } else {
            // Cancelling the pending dismiss keeps the toast up for the full new duration: a short
            // toast shown at 0 ms and again at 1500 ms closes at 3500 ms instead of 2000 ms.
            timer.cancel();
            shownToast.setText(text);
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so removal is handed to the
                // handler's Looper thread.
                handler.sendEmptyMessage(1);
            }
        }, duration);
    }

    public void dismiss() {
        // removeView throws IllegalArgumentException when the view is not attached; that case is
        // ignored, so the remaining cleanup still runs.
        try {
            //移除view
            windowManager.removeView(toastView);
        } catch (IllegalArgumentException ignored) {
        }

        //取消定时器
        timer.cancel();
        shownToast.cancel();
        timer = null;
        toast = null;
        shownToast = null;
        toastView = null;
        handler = null;
    }

}
