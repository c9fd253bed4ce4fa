/*
 * Checks how BaseLoadingTask routes the entry its background step returns. A normal entry goes to
 * onResult. Entries whose status is one of three six-character codes reach neither onResult nor
 * onFailed and show no toast. A null entry calls onFailed and shows the task's error message or,
 * without one, the default failure text. Task returns a fixed entry and records which callbacks
 * fired, and run executes it inline and then idles the main looper so the callbacks land before
 * the asserts.
 */
package com.evrinor.dh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.com.app.common.res.AppResources;

import com.evrinor.web.model.ResponseModel.BaseEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseLoadingTaskTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Hands back a fixed result; records what reached onResult and onFailed. */
    private static class Task extends BaseLoadingTask<Void, BaseEntry> {
        final BaseEntry answer;
        BaseEntry received;
        boolean failed;

        Task(Activity activity, BaseEntry answer, String error) {
            super(activity, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            this.answer = answer;
            // errorMessage belongs to the base class; null leaves the failure string from the
            // constructor to be shown, as the last test checks.
            this.errorMessage = error;
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            return answer;
        }

        @Override
        public void onResult(BaseEntry result) {
            received = result;
        }

        @Override
        public void onFailed() {
            failed = true;
        }

        Task run() {
            // Using Runnable::run as the executor runs doInBackground on the test thread at once,
            // with no worker thread.
            executeOnExecutor(Runnable::run);
            // Idling runs the result step that was posted to the main looper before run returns.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    private static BaseEntry entry(String status) {
        BaseEntry entry = new BaseEntry();
        entry.setStatus(status);
        return entry;
    }

    @Test
    public void resultReachesOnResult() {
        BaseEntry ok = entry("1");
        assertSame(ok, new Task(activity, ok, null).run().received);
        // A status of "003" alone is not one of the dropped ones.
        BaseEntry short003 = entry("003");
        assertSame(short003, new Task(activity, short003, null).run().received);
    }

    @Test
    public void droppedStatusesReachNeitherResultNorToast() {
        for (String status : new String[]{"002100", "001002", "003001"}) {
            Task task = new Task(activity, entry(status), null).run();
            assertNull(status, task.received);
            // Dropped statuses are not treated as failures either.
            assertTrue(!task.failed);
        }
        // No toast at all over the three dropped statuses.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nullResultShowsErrorToastAndFails() {
        Task task = new Task(activity, null, "网络不给力").run();
        assertTrue(task.failed);
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());

        // With no message given, the toast falls back to load_default_failed_msg from the
        // constructor.
        new Task(activity, null, null).run();
        assertEquals(activity.getString(AppResources.string.load_default_failed_msg), ShadowToast.getTextOfLatestToast());
    }
}
