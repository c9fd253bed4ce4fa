/*
 * Shows a custom Keyboard view in a popup and edits the given EditText directly, while the system
 * soft keyboard is turned off for that field. The constructor inflates the layout, sets the
 * keyboard's custom key from keyboardType, wires three listeners and configures the window.
 * Character keys insert their value at the caret, capped by the field's LengthFilter, which
 * getMaxLength() reads by reflection. The delete key removes the character before the caret, and a
 * long press on it clears the field through handler after a delay. Releasing a touch above
 * pop_layout dismisses the window.
 */
package com.evrinor.web.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 键盘视图容器
 */

public class KeyboardPopupWindow extends PopupWindow {
    @SuppressLint("InflateParams")
    public KeyboardPopupWindow(Activity activity, EditText editText) {
        // Uses keyboardType 0, so the custom key shows "X".
        this(activity, editText, 0);
    }


    public KeyboardPopupWindow(Activity activity, EditText editText, int keyboardType) {
        super(activity);
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(cn.com.app.base.res.AppResources.layout.keyboard_popup_window, null);
        this.editText = editText;
        this.editText.requestFocus();
        this.activity = activity;
        keyboard = (Keyboard) contentView.findViewById(cn.com.app.base.res.AppResources.id.id_keyboard);

        // keyboardType 1 gives ".", 0 gives "X", and any other value gives an empty custom key.
        keyboard.setCustomKey(keyboardType == 1 ? "." : (keyboardType == 0 ? "X" : ""));

        // KeyboardInputListener handles character keys; KeyboardClickListener handles commit and
        // treats every other clicked id as delete.
        keyboard.setOnClickKeyboardListener(new KeyboardInputListener(), new KeyboardClickListener());

        keyboard.setDeleteKeyLongClickListener(new DeleteKeyLongClickListener());


        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(cn.com.app.base.res.AppResources.style.take_photo_anim);

        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Must run after editText is assigned, because it acts on that field.
        disableSystemKeyboard();
        //设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // 弹出窗体点击事件：点在键盘上方区域时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // Both values are in contentView's coordinates. With pop_layout's top at 600,
                // releasing at y 300 dismisses the window and releasing at y 700 does not;
                // returning true consumes every touch on contentView.
                int height = contentView.findViewById(cn.com.app.base.res.AppResources.id.pop_layout).getTop();
                int y = (int) event.getY();
                Log.i("test", "onTouch: " + y);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    /**
     * 禁用系统键盘
     */
    public void disableSystemKeyboard(){
        // API 10 and lower clear the input type. Newer releases try two method names by
        // reflection, and a failure of either is swallowed so that the other still runs.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            }catch (Exception e){
            }
            try {
                final Method equipmentTypeMethod = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                equipmentTypeMethod.setAccessible(true);
                equipmentTypeMethod.invoke(editText, false);

            }catch (Exception e){
            }
        }
    }

    /**
     * 锚定在View
     */
    public void showAtAnchor(int id) {
        // Does nothing if the popup is already showing; the view found by id supplies the window,
        // and the popup shows at its bottom centre.
        if (!popup.isShowing()) {
            popup.showAtLocation((View) activity.findViewById(id),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    class KeyboardInputListener implements Keyboard.OnKeyClickListener {

        @Override
        public void onKeyClick(int primaryCode, String value, View btn) {
            vibrator.vibrate(40);
            // With the caret at the end, the value is appended with no length check and the caret
            // moves to the end.
            if (editText.getSelectionEnd() == editText.getText().toString().length()) {
                editText.setText(editText.getText().toString() + value);
                editText.setSelection(editText.getText().toString().length());
            } else if (editText.getText().length() < getMaxLength() || getMaxLength() == 0) {
                String currText = editText.getText().toString();
                String prev = value;
                if (editText.getSelectionEnd() > 0) {
                    prev = currText.substring(0, editText.getSelectionEnd()) + value;
                }
                String last = currText.substring(editText.getSelectionEnd(), currText.length());
                editText.setText(prev + last);
                editText.setSelection(prev.length());
            }
        }
    }

    /**
     * Returns mMax of the LengthFilter found by class name (the last one if there are several), or
     * 0 when there is none or reflection fails.
     */
    public int getMaxLength() {
        int max = 0;
        try {
            InputFilter[] inputFilters = editText.getFilters();
            for (InputFilter filter : inputFilters) {
                Class<?> c = filter.getClass();
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] f = c.getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            max = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        System.out.println("getMaxLength:" + max);
        return max;
    }

    class KeyboardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == cn.com.app.base.res.AppResources.id.btn_commit) {
                popup.dismiss();
            } else {
                if (editText.getText().toString().length() > 0) {
                    // At the end, the last character is dropped; otherwise the one before the
                    // caret goes. Text "12534", caret 3: prev "12", last "34", text "1234", caret
                    // 2. At caret 0 the text stays as it was.
                    if (editText.getSelectionEnd() == editText.getText().toString().length()) {
                        editText.setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
                        editText.setSelection(editText.getText().toString().length());
                    } else {
                        String currText = editText.getText().toString();
                        String prev = "";
                        if (editText.getSelectionEnd() > 0) {
                            prev = currText.substring(0, editText.getSelectionEnd() - 1);
                        }
                        String last = currText.substring(editText.getSelectionEnd(), currText.length());
                        editText.setText(prev + last);
                        editText.setSelection(prev.length());
                    }
                }
            }
        }
    }

    class DeleteKeyLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Clears the field 300 ms later; returning false does not consume the long press.
            handler.sendEmptyMessageDelayed(1, 300);
            return false;
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * popup; only message 1 clears the text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("yxtest", "onLongClick: " + msg.what);
            if (msg.what == 1) {
                editText.setText("");
            }
        }
    };

    private Activity activity;
    private Keyboard keyboard;
    private EditText editText;
    private Vibrator vibrator;
    /**
     * Points at this window; calls through popup act on the popup itself.
     */
    private KeyboardPopupWindow popup = this;
    private View contentView;
}
