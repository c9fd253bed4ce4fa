/*
 * Combines an input field and a clear button in a horizontal bar and reports the text to one
 * listener. The field starts empty with the clear button hidden. init() adds a text watcher that
 * shows the clear button for non-empty text and passes every change on. For SEARCHKEY_DOWN_SEARCH
 * only, init() also makes the field single-line, with a search key that hides the keyboard and
 * submits the text. init() reads searchType when it runs, so a type set afterwards has no effect.
 */
package com.evrinor.web.widget.friends;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;

/**
 * 搜索框：输入框和清除按钮。Every change of the text goes to onTextChanged; with
 * SEARCHKEY_DOWN_SEARCH the keyboard's search key submits the text to onTextSubmitted.
 * Call init() after setSearchType.
 */
public class SearchBox extends LinearLayout {

    public enum SearchType {
        /** The keyboard shows a search key, and pressing it submits the text. */
        SEARCHKEY_DOWN_SEARCH
    }

    private EditText inputView;
    private View clearView;
    private SearchType searchType;
    private OnSearchChangeListener listener;

    public SearchBox(Context context) {
        super(context);
        inflate(context);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    private void inflate(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(AppResources.layout.widget_search_box, this, true);
        inputView = (EditText) findViewById(AppResources.id.searchInputView);
        clearView = findViewById(AppResources.id.searchClearView);
        // The clear button is hidden at first because the field starts empty; the text watcher
        // shows it once text appears.
        clearView.setVisibility(View.GONE);
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public void setOnSearchChange(OnSearchChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Wires the field for the chosen search type.
     */
    public void init() {
        // With no type set, the field gets no search key and only reports changes.
        if (searchType == SearchType.SEARCHKEY_DOWN_SEARCH) {
            inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            inputView.setSingleLine(true);
            inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Some keyboards send an Enter key event instead of the search action; only
                    // the ACTION_DOWN event counts, so one press submits once and not again on key
                    // up.
                    boolean searchKey = actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN);
                    if (!searchKey) {
                        // Returning false leaves other actions to the default handling; returning
                        // true below marks the search as consumed.
                        return false;
                    }
                    hideKeyboard();
                    if (listener != null) {
                        listener.onTextSubmitted(inputView.getText().toString());
                    }
                    return true;
                }
            });
        }
        // Each call of init adds one more watcher, and every watcher reports each change.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, for example after a tap on the clear button, hides the button
                // again.
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, so the listener also receives onTextChanged
                // with an empty string.
                inputView.setText("");
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden for the window that holds the field, found through the
            // field's window token.
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    public interface OnSearchChangeListener {
        void onTextChanged(String text);

        void onTextSubmitted(String text);
    }
}
