/*
 * Wraps an EditText and a clear button, inflated from a layout, in one horizontal row. init copies
 * the hint, input type and maximum length from the layout attributes onto the inner field, then
 * hides the button and wires a focus listener and a text listener that both call
 * updateClearButton. Callers reach the inner field through getText, setText, getEditText and
 * addTextWatcher. setCustomKeyBoardMode and getFocus share one flag that decides whether the
 * system keyboard opens.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import cn.com.app.base.res.AppResources;

/**
 * 带清除按钮的输入框。The clear button shows while the field has focus and text. Hint, input type
 * and maximum length come from the layout (android:hint, android:inputType, android:maxLength).
 */
public class ClearEditText extends LinearLayout {

    private EditText editText;
    private View clearView;
    /**
     * False by default, so getFocus opens the system keyboard until setCustomKeyBoardMode(true) is
     * called.
     */
    private boolean customKeyBoardMode = false;

    public ClearEditText(Context context) {
        super(context);
        // attrs is null here, so the attribute step is skipped and the field keeps whatever hint
        // and input type the inflated layout gives it.
        init(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(AppResources.layout.widget_clear_edittext, this, true);
        editText = (EditText) findViewById(AppResources.id.clearEditInput);
        clearView = findViewById(AppResources.id.clearEditButton);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.ClearEditText);
            CharSequence hint = a.getText(AppResources.styleable.ClearEditText_android_hint);
            // Defaults: TYPE_CLASS_TEXT when no inputType is given, and -1 for maxLength, which
            // the check below treats as no limit.
            int inputType = a.getInt(AppResources.styleable.ClearEditText_android_inputType, InputType.TYPE_CLASS_TEXT);
            int maxLength = a.getInt(AppResources.styleable.ClearEditText_android_maxLength, -1);
            // Recycled once all values are read, because the TypedArray must not be used after
            // recycle.
            a.recycle();
            editText.setHint(hint);
            editText.setInputType(inputType);
            // Only a positive length installs a filter, so 0 or the -1 default leaves the field
            // unlimited. For example, android:maxLength="11" gives LengthFilter(11). setFilters
            // replaces any filters the field already had.
            if (maxLength > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        }

        // Starts hidden, and the listeners below decide when it shows.
        clearView.setVisibility(View.GONE);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                // Emptying the text already hides the button through the text watcher. Requesting
                // focus keeps typing going in this field.
                editText.requestFocus();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the button even when the field still has text.
                updateClearButton();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText calls from code, so the button always
                // follows the current text.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearButton() {
        // Both conditions are needed. A focused field holding "ab" shows the button; an unfocused
        // or empty field hides it.
        boolean show = editText.hasFocus() && editText.getText().length() > 0;
        clearView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Moves the caret to the end, so further typing continues after the text that was set.
        editText.setSelection(editText.getText().length());
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Moves the focus into the field, with the caret at the end, and opens the system keyboard
     * unless the app's own keyboard is in use.
     */
    public void getFocus() {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        // With the app's own keyboard in use, only the focus and caret change and the system
        // keyboard stays closed.
        if (!customKeyBoardMode) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may return null, and then the keyboard request is skipped.
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * True when the app's own keyboard types into this field: the system keyboard then stays
     * hidden when the field gets the focus.
     */
    public void setCustomKeyBoardMode(boolean customKeyBoardMode) {
        this.customKeyBoardMode = customKeyBoardMode;
        // setShowSoftInputOnFocus is public from API 21, so it is called directly there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(!customKeyBoardMode);
        } else {
            // Before Android 5.0 the same method exists but is hidden.
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                // If the lookup or the call fails, the exception is only printed. The flag is
                // still stored, so getFocus still respects it.
                method.invoke(editText, !customKeyBoardMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        // Watchers added here run alongside the internal watcher that updates the clear button.
        editText.addTextChangedListener(watcher);
    }
}
