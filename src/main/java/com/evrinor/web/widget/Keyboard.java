/*
 * Inflates a numeric keypad and connects its keys to two kinds of listener.
 * setOnClickKeyboardListener gives each digit key a listener that reports its index as both code
 * and text. It gives the custom key a listener that reports CODE_CUSTOM with its current text, and
 * passes delete and commit clicks straight to the plain listener. Keys get their listeners only in
 * that call, so until it runs they do nothing.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

/**
 * 数字键盘：0-9、一个自定义键（如 "X" 或 "."）、删除键和完成键（btn_commit）。
 * Digit and custom keys go to the OnKeyClickListener; delete and commit go to the plain click
 * listener, which tells them apart by id.
 */
public class Keyboard extends LinearLayout {

    /** primaryCode of the custom key; digits report their own value. */
    public static final int CODE_CUSTOM = 10;

    /**
     * Position i holds the id of key i, and the listener reports i as the digit, so the ids must
     * stay in order 0 to 9.
     */
    private static final int[] DIGIT_KEY_IDS = {
            AppResources.id.keyboard_key_0, AppResources.id.keyboard_key_1, AppResources.id.keyboard_key_2,
            AppResources.id.keyboard_key_3, AppResources.id.keyboard_key_4, AppResources.id.keyboard_key_5,
            AppResources.id.keyboard_key_6, AppResources.id.keyboard_key_7, AppResources.id.keyboard_key_8,
            AppResources.id.keyboard_key_9
    };

    private TextView customKey;
    private View deleteKey;
    private View commitKey;

    public Keyboard(Context context) {
        super(context);
        init(context);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(AppResources.layout.widget_keyboard, this, true);
        customKey = (TextView) findViewById(AppResources.id.keyboard_key_custom);
        deleteKey = findViewById(AppResources.id.keyboard_key_delete);
        commitKey = findViewById(AppResources.id.btn_commit);
    }

    /**
     * Text of the key left of 0. An empty text leaves that key blank and inactive.
     */
    public void setCustomKey(String key) {
        customKey.setText(key);
        // A null key shows as empty text and, like "", disables the key.
        customKey.setEnabled(key != null && key.length() > 0);
    }

    public void setOnClickKeyboardListener(final OnKeyClickListener keyListener, OnClickListener clickListener) {
        for (int i = 0; i < DIGIT_KEY_IDS.length; i++) {
            // The loop index is copied into a final local so each anonymous listener keeps its own
            // digit; key 3 calls onKeyClick(3, "3", v).
            final int code = i;
            findViewById(DIGIT_KEY_IDS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null keyListener is allowed and makes digit keys silent.
                    if (keyListener != null) {
                        keyListener.onKeyClick(code, String.valueOf(code), v);
                    }
                }
            });
        }
        customKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so the latest setCustomKey value is reported;
                // for example "X" gives onKeyClick(10, "X", v), and blank text reports nothing.
                if (keyListener != null && customKey.getText().length() > 0) {
                    keyListener.onKeyClick(CODE_CUSTOM, customKey.getText().toString(), v);
                }
            }
        });
        // Delete and commit share clickListener; passing null removes any listener set earlier on
        // both.
        deleteKey.setOnClickListener(clickListener);
        commitKey.setOnClickListener(clickListener);
    }

    public void setDeleteKeyLongClickListener(OnLongClickListener listener) {
        // Separate from the click listener, so a long press on delete can do something other than
        // a single delete.
        deleteKey.setOnLongClickListener(listener);
    }

    public interface OnKeyClickListener {
        void onKeyClick(int primaryCode, String value, View btn);
    }
}
