/*
 * Keeps one shared instance that loads the shop's statistics on a single background thread and
 * posts the outcome to every registered listener on the main thread. A request that throws still
 * notifies listeners, through onStatisticsFailed with null. Registering and removing listeners,
 * and taking the copy used for delivery, all share the instance lock.
 */
package com.evrinor.web.service;

import android.os.Handler;
import android.os.Looper;

import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads the signed-in shop's statistics (profit, turnover, team) and tells every listener, on the
 * main thread.
 */
public class UserDataService {

    public interface StatisticsListener {
        void onStatisticsLoaded(Statistics statistics);

        /** The server answered with a status other than "1", or (null) could not be reached. */
        void onStatisticsFailed(BaseEntry baseEntry);
    }

    private static UserDataService instance;

    /**
     * A single thread, so statistics requests run one after another in the order they are made.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<StatisticsListener> listeners = new ArrayList<StatisticsListener>();

    private UserDataService() {
    }

    public static synchronized UserDataService getInstance() {
        if (instance == null) {
            instance = new UserDataService();
        }
        return instance;
    }

    public synchronized void addStatisticsListener(StatisticsListener listener) {
        // A listener that is already registered is not added twice, so it gets one callback per
        // load.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeStatisticsListener(StatisticsListener listener) {
        listeners.remove(listener);
    }

    public void refreshStatistics() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null if either catch runs, and the delivery step turns that into
                // onStatisticsFailed(null).
                BaseEntry<Statistics> loaded = null;
                try {
                    MerchantApi api = new ApiClient();
                    loaded = api.getStatistics();
                } catch (ExError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the main-thread Runnable can capture it.
                final BaseEntry<Statistics> result = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterating a copy lets a callback register or remove listeners without
                        // disturbing this loop.
                        for (StatisticsListener listener : snapshot()) {
                            // Only status "1" counts as success, and the data is passed on even if
                            // it is null. For example, status "0" leads to onStatisticsFailed with
                            // the entry.
                            if (result != null && "1".equals(result.getStatus())) {
                                listener.onStatisticsLoaded(result.getData());
                            } else {
                                listener.onStatisticsFailed(result);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The copy is taken under the same lock as add and remove, so it never sees a list that is
     * halfway through a change.
     */
    private synchronized List<StatisticsListener> snapshot() {
        return new ArrayList<StatisticsListener>(listeners);
    }
}
