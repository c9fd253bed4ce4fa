/*
 * Keeps one shared instance that loads red-dot counts off the main thread and reports them to
 * registered listeners on the main thread. refresh queues a load on a single background thread.
 * The result is posted through a Handler on the main looper, and each listener gets either
 * onRedDotInfo or onRefreshFailed. clearRedDot makes its server call on the same thread and then
 * calls refresh, so the reload is queued after the clear. The listener list is guarded by the
 * instance lock, and delivery runs over a copy of it.
 */
package com.evrinor.web.service;

import android.os.Handler;
import android.os.Looper;

import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads the signed-in user's red-dot counts (new messages, menu marks...) and tells every
 * listener, on the main thread.
 */
public class RedDotService {

    public interface RedDotListener {
        /** The counts were loaded. */
        void onRedDotInfo(UserRedDotInfo info);

        /** The server answered with a status other than "1". */
        void onRefreshFailed(BaseEntry result);
    }

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static RedDotService instance;

    /**
     * One thread runs every request in submission order. A clear therefore finishes before the
     * refresh it queues, and two loads never overlap.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<RedDotListener> listeners = new ArrayList<RedDotListener>();

    private RedDotService() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized RedDotService getInstance() {
        if (instance == null) {
            instance = new RedDotService();
        }
        return instance;
    }

    public synchronized void addListener(RedDotListener listener) {
        // A listener that is already registered is not added again, so it gets one callback per
        // load.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(RedDotListener listener) {
        listeners.remove(listener);
    }

    /** Loads the counts again; a request that fails to reach the server tells nobody. */
    public void refresh() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BaseEntry<UserRedDotInfo> result = load();
                // A null result means the call threw. In that case no listener is told anything,
                // not even onRefreshFailed.
                if (result == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterating a copy lets a listener add or remove listeners inside its
                        // callback without disturbing this loop.
                        for (RedDotListener listener : snapshot()) {
                            // A status of "1" with null data counts as a failure. For example,
                            // status "1" with data null leads to onRefreshFailed with that entry.
                            if ("1".equals(result.getStatus()) && result.getData() != null) {
                                listener.onRedDotInfo(result.getData());
                            } else {
                                listener.onRefreshFailed(result);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Clears one kind of red dot on the server, then loads the counts again. */
    public void clearRedDot(final AppUserApi.AccountRedType type) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new UserApiImpl().getAccountRedDot(type);
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the clear call threw, so the counts are reloaded either way. The
                // reload is queued on the same executor, so it starts after this task ends.
                refresh();
            }
        });
    }

    private BaseEntry<UserRedDotInfo> load() {
        try {
            AppUserApi api = new UserApiImpl();
            return api.getRedDots();
        } catch (ExError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The copy is taken under the lock, so the main thread never iterates a list that another
     * thread is changing.
     */
    private synchronized List<RedDotListener> snapshot() {
        return new ArrayList<RedDotListener>(listeners);
    }
}
