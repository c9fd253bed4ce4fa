package com.evrinor.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.widget.ClearEditText;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Find, read, type and tap by id in a screen, dialog or view, as a user would; lists, drags, dialogs and results. */
public final class ScreenKit {

    private ScreenKit() {
    }

    /** A plain screen to start others from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static <T extends View> T find(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /** The first view of the type in the view or under it, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    public static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    public static void click(Object in, int id) {
        find(in, id).performClick();
    }

    public static void type(Object in, int id, String text) {
        View field = find(in, id);
        if (field instanceof ClearEditText) {
            ((ClearEditText) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** Taps tab `position` of the screen's tab bar with the id. */
    public static void tab(Activity screen, int tabLayout, int position) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(tabLayout)).getChildAt(0)).getChildAt(position).performClick();
    }

    /** The rows of the screen's pull list: the ListView inside its R.id.ptrlistview. */
    public static ListView list(Activity screen) {
        return find(screen.findViewById(R.id.ptrlistview), ListView.class);
    }

    /** Row `position` of the list's own rows (no header or footer), once it has it. */
    public static View row(ListView list, int position) throws Exception {
        AppHost.until(() -> rows(list).getCount() > position);
        return rows(list).getView(position, null, list);
    }

    /** The list's own rows (no header or footer). */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps row `position` of the screen's list (R.id.list_view) once it has that many rows. */
    public static void tapRow(Activity screen, int position) throws Exception {
        ListView list = screen.findViewById(R.id.list_view);
        list.performItemClick(row(list, position), position, position);
    }

    /** Drags a finger down (toY > fromY) or up across the view, as a pull to refresh or to load more. */
    public static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The dialog of the given type on show that opened last, or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The text of the message dialog on show that opened last (ToastUtils.showToast on a screen, or a question), or null. */
    public static String message() {
        Dialog dialog = dialog(MessageDialog.class);
        return dialog == null ? null : text(dialog, R.id.dialog_content);
    }

    /** Taps OK (true) or cancel (false) on the message dialog on show that opened last. */
    public static void press(boolean ok) {
        click(dialog(MessageDialog.class), ok ? R.id.dialog_button_ok : R.id.dialog_button_cancel);
    }

    /** Waits for a message dialog on show, any of them (another screen's may be on show too), to tell the text, or fails. */
    public static void says(String text) throws Exception {
        assertTrue(text, AppHost.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView content = dialog.findViewById(R.id.dialog_content);
                if (dialog.isShowing() && content != null && text.equals(content.getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** Hands the result a started screen set back to the screen that started it. */
    public static void returnResult(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }
}
