// Stand-in for PinyinSearch's QuickAlphabeticBar: a vertical "#A-Z" index beside a ListView;
// touching a letter scrolls the list to that letter's section.
package com.pinyinsearch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class QuickAlphabeticBar extends View {

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexer sectionIndexer;
    private ListView listView;
    private int selected = -1;
    private boolean touching;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setQuickAlphabeticLv(ListView listView) {
        this.listView = listView;
    }

    /** Highlights the letter of the section now on screen; non-letters highlight '#'. */
    public void setCurrentSelectChar(char c) {
        if (touching) {
            return; // the finger decides while it is down
        }
        int index = LETTERS.indexOf(Character.toUpperCase(c));
        int next = index < 1 ? 0 : index;
        if (next != selected) {
            selected = next;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(0x22000000);
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(Math.min(cell * 0.8f, maxSize));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length(); i++) {
            boolean on = i == selected;
            paint.setColor(on ? 0xFF2196F3 : 0xFF666666);
            paint.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float centerY = getPaddingTop() + cell * i + cell / 2f;
            float baseline = centerY - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(LETTERS.length() - 1, index));
                if (index != selected || event.getAction() == MotionEvent.ACTION_DOWN) {
                    selected = index;
                    jumpTo(LETTERS.charAt(index));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void jumpTo(char letter) {
        if (sectionIndexer == null || listView == null) {
            return;
        }
        int position = sectionIndexer.getPositionForSection(letter);
        if (position >= 0) {
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }
}
