/*
 * Extends WebView to pass each scroll change to one optional listener, with the new and previous
 * left and top offsets, after WebView's own handling has run.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll position to a listener.
 */
public class ScrollListenerWebview extends WebView {

    private OnScrollListener scrollListener;

    public ScrollListenerWebview(Context context) {
        super(context);
    }

    public ScrollListenerWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null stops the reports.
     */
    public void setOnScrollChangeListener(OnScrollListener listener) {
        // Only one listener is kept, and setting another replaces it.
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }
}
