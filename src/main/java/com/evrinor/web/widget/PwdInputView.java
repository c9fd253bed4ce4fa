/*
 * An EditText limited to six numeric characters that paints its own boxed cells instead of normal
 * text. init sets the input type, length filter, hidden cursor and transparent background, and
 * prepares the two paints. onDraw splits the width into six cells and draws a dot or the digit for
 * each typed character. onSelectionChanged pins the caret to the end, and onTextChanged schedules
 * the cleaner when the sixth character arrives while autoClean is on.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.com.app.base.res.AppResources;

/**
 * 六位密码输入框：一排方格，每格一位。With shadow passwords on, typed digits are drawn as dots;
 * with auto clean on, the field empties itself shortly after the sixth digit, once the text
 * listeners have seen it.
 */
public class PwdInputView extends EditText {

    public enum ViewType {
        /** One rounded frame split into equal cells by thin lines. */
        DEFAULT
    }

    /**
     * LENGTH sets the input filter, the number of cells and dividers, and the length that triggers
     * the auto clean.
     */
    private static final int LENGTH = 6;
    private static final long CLEAN_DELAY_MS = 200;

    private ViewType viewType = ViewType.DEFAULT;
    private boolean shadowPasswords = true;
    private boolean autoClean = false;
    private float radius;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    /**
     * Kept as one field instance so removeCallbacks can cancel exactly the clear that was posted.
     */
    private final Runnable cleaner = new Runnable() {
        @Override
        public void run() {
            setText("");
        }
    };

    public PwdInputView(Context context) {
        super(context);
        init();
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // 4 dp in pixels: at density 2 the corner radius is 8 px.
        radius = 4 * density;
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter cuts typed input at six characters, which keeps the text within the six drawn
        // cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        // Without long click, the long-press text menu does not open on the hidden text.
        setLongClickable(false);
        // A transparent background removes the EditText's default background, so only the drawn
        // frame shows.
        setBackgroundColor(0);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(getResources().getColor(AppResources.color.widget_line_dark));
        textPaint.setColor(getResources().getColor(AppResources.color.widget_text_dark));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 20 sp converted to pixels, so the digits follow the user's font scale.
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShadowPasswords(boolean shadowPasswords) {
        this.shadowPasswords = shadowPasswords;
        invalidate();
    }

    public void setPwdInputViewType(ViewType viewType) {
        this.viewType = viewType;
        invalidate();
    }

    /**
     * Corner radius of the frame, in dp.
     */
    public void setRadiusBg(int radiusDp) {
        // The dp value is converted to pixels; 6 dp at density 3 gives 18 px.
        this.radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setAutoClean(boolean autoClean) {
        this.autoClean = autoClean;
        // Turning it off also cancels a clear that is already scheduled.
        if (!autoClean) {
            removeCallbacks(cleaner);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // When the length reaches six, any pending clear is removed first, so only one runs, 200
        // ms after the latest change; the cleaner's own setText("") gives length 0 and schedules
        // nothing.
        if (autoClean && text.length() == LENGTH) {
            removeCallbacks(cleaner);
            postDelayed(cleaner, CLEAN_DELAY_MS);
        }
        // Every change redraws, because the cells come from getText in onDraw.
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Keeps the caret at the end, so every digit is added after the last one.
        CharSequence text = getText();
        // A selection anywhere but the end is moved there and super is skipped; setSelection then
        // calls this method again with both ends at the length, and that call reaches super.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The EditText's own text is never drawn; each digit is drawn in its cell.
        float stroke = borderPaint.getStrokeWidth();
        // Insetting by half the stroke keeps the border inside the view: width 300 with a 2 px
        // stroke gives a frame from 1 to 299, 298 wide, so each cell is about 49.7 px.
        frame.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        float cell = frame.width() / LENGTH;
        if (viewType == ViewType.DEFAULT) {
            canvas.drawRoundRect(frame, radius, radius, borderPaint);
            // Five dividers, at i = 1 to 5, split the frame into six cells.
            for (int i = 1; i < LENGTH; i++) {
                float x = frame.left + cell * i;
                canvas.drawLine(x, frame.top, x, frame.bottom, borderPaint);
            }
        }

        CharSequence text = getText();
        float centerY = frame.centerY();
        // Characters beyond six would have no cell, so the loop stops at LENGTH.
        for (int i = 0; i < text.length() && i < LENGTH; i++) {
            float centerX = frame.left + cell * i + cell / 2;
            if (shadowPasswords) {
                // The dot's radius is an eighth of the smaller of cell width and frame height; a
                // 50 px cell in a 48 px frame gives 6 px.
                canvas.drawCircle(centerX, centerY, Math.min(cell, frame.height()) / 8, textPaint);
            } else {
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // ascent is negative and descent positive, so this centres the glyph box on
                // centerY; ascent -20 and descent 5 give a baseline 7.5 px below the centre.
                float baseline = centerY - (fm.ascent + fm.descent) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), centerX, baseline, textPaint);
            }
        }
    }
}
