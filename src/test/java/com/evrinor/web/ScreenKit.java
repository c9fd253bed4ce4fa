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

/** A user's reach into the screens: find, read, type and tap by id in a screen, dialog or view. */
public final class ScreenKit {

    /** The start of a successful answer; the data and a closing brace follow. */
    public static final String OK = "{\"status\":\"1\",\"msg\":\"\",\"data\":";

    private ScreenKit() {
    }

    /** A plain screen to start others from, as the app's own screens start them. */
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

    /** The message of the latest dialog: what ToastUtils shows on a screen. */
    public static String message() {
        return text(ShadowDialog.getLatestDialog(), AppResources.id.dialog_content);
    }

    /** Waits for the next screen the app starts; its intent. */
    public static Intent next() throws Exception {
        final Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = AppHost.nextStarted()) != null);
        return next[0];
    }

    /** Hands the finished screen's result to the screen that started it for the request. */
    public static void returnResult(Activity caller, Intent request, Activity started) {
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }
}
