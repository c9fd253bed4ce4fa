/*
 * Runs doInBackground on a worker thread and posts its result back to the main looper. A task is
 * PENDING until executeOnExecutor starts it, RUNNING from then, and FINISHED on the main thread
 * just before onPostExecute or onCancelled. Cancelling only sets a flag. The flag is read after
 * onPreExecute, each time progress is delivered and when the result arrives.
 */
package cn.com.johnson.lib.until;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on an executor and hands its result to onPostExecute on the main thread,
 * as android.os.AsyncTask does; a cancelled task gets onCancelled instead.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * A cached pool starts a new thread whenever none is idle, so tasks started with execute run
     * side by side.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Where a task is: not started, running, or done (result handed over or cancelled). */
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Volatile because cancel may come from any thread while the worker and main threads read the
     * flag.
     */
    private volatile boolean cancelled;

    private volatile Status status = Status.PENDING;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress[] values) {
    }

    protected void onCancelled() {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The running doInBackground is not stopped and mayInterruptIfRunning is not used;
        // doInBackground can poll isCancelled to end early.
        cancelled = true;
        return true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final Status getStatus() {
        return status;
    }

    /** From doInBackground: hands the values to onProgressUpdate on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        status = Status.RUNNING;
        // onPreExecute runs on the calling thread, which must be the main thread for UI work. A
        // cancel from inside it skips the background work and ends the task at once on that
        // thread.
        onPreExecute();
        if (cancelled) {
            status = Status.FINISHED;
            onCancelled();
            return this;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status is set on the main thread before either callback, so getStatus
                        // reads FINISHED inside them.
                        status = Status.FINISHED;
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
