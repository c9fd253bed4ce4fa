/*
 * Checks how ToastUtils shows a message. showToast with an Activity shows a dialog and no toast,
 * while showToast with the application, and showShortToast even on an Activity, show a toast. A
 * second test turns off notifications for the app and shows that ToastHelper's show2 still toasts
 * from the application context.
 */
package com.evrinor.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.ui.toast.ToastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messageIsDialogOnActivityAndToastElsewhere() {
        ToastUtils.showToast(activity, "请先绑定银行卡");
        // Runs the main looper's pending work so the dialog has time to show before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No toast was shown, so the message went to the dialog alone.
        assertEquals(0, ShadowToast.shownToastCount());

        ToastUtils.showToast(app, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        ToastUtils.showShortToast(activity, "已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applicationToastIgnoresNotificationSetting() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the app's own uid to ignore posted notifications, the case the next call must
        // survive.
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_IGNORED);

        // An application context gets the system toast even with notifications off.
        ToastHelper.makeText(app, "提现申请已提交", Toast.LENGTH_SHORT).show2();
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
    }
}
