package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.app.base.res.AppResources;

/**
 * A full-height grid that can draw thin lines between its cells.
 */
public class NoScrollGridview extends EaseExpandGridView {

    private boolean showLine = true;
    private final Paint linePaint = new Paint();

    public NoScrollGridview(Context context) {
        super(context);
        init();
    }

    public NoScrollGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoScrollGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(getResources().getColor(AppResources.color.widget_line));
    }

    /**
     * Whether lines are drawn between the cells. On by default.
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showLine || getChildCount() == 0) {
            return;
        }
        int columns = Math.max(1, getNumColumns());
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View cell = getChildAt(i);
            // A right edge on all but the last column, a bottom edge on all but the last row.
            if ((i + 1) % columns != 0 && i + 1 < count) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            if (i + columns < count) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
