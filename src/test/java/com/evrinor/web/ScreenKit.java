package com.evrinor.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.evrinor.web.widget.ClearEditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Find, read, type and tap by id in a screen, dialog or view, as a user would. */
public final class ScreenKit {

    /** A successful answer's start: the data and "}" follow. */
    public static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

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
            ((EditText) field).setText(text);
        }
    }

    /** The message ToastUtils shows on a screen (the latest dialog). */
    public static String message() {
        return text(ShadowDialog.getLatestDialog(), AppResources.id.dialog_content);
    }

    /** Waits for the next screen the app starts. */
    public static Intent next() throws Exception {
        final Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = AppHost.nextStarted()) != null);
        return next[0];
    }

    /** Hands a finished screen's result back to its caller. */
    public static void returnResult(Activity caller, Intent request, Activity started) {
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }
}
