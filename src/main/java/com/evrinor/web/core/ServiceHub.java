package com.evrinor.web.core;

import android.os.Handler;
import android.os.Looper;

import com.evrinor.web.socket.model.DataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's hub for notices the server pushes (DataInfo): the screens that show pushed data
 * register a DataCallback and get each notice on the main thread while the hub is connected.
 */
public class ServiceHub {

    /** Told of each pushed notice, and asked to reload when the hub is refreshed. */
    public interface DataCallback {
        void onDataCallback(DataInfo data);

        void onDataRefresh();
    }

    private static ServiceHub instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<DataCallback> callbacks = new ArrayList<DataCallback>();

    private volatile boolean connected;

    private ServiceHub() {
    }

    public static synchronized ServiceHub getInstance() {
        if (instance == null) {
            instance = new ServiceHub();
        }
        return instance;
    }

    public synchronized void register(DataCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregister(DataCallback callback) {
        callbacks.remove(callback);
    }

    /** Starts taking notices for the signed-in shop. */
    public void connect() {
        connected = true;
    }

    /** Stops taking notices and forgets the callbacks (the screens that set them are going). */
    public synchronized void release() {
        connected = false;
        callbacks.clear();
    }

    /** The server or the account changed: connects again and asks every callback to reload. */
    public void refresh() {
        connected = true;
        for (final DataCallback callback : snapshot()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDataRefresh();
                }
            });
        }
    }

    /** Hands a pushed notice to every callback on the main thread; ignored while not connected. */
    public void dispatch(final DataInfo data) {
        if (!connected) {
            return;
        }
        for (final DataCallback callback : snapshot()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDataCallback(data);
                }
            });
        }
    }

    private synchronized List<DataCallback> snapshot() {
        return new ArrayList<DataCallback>(callbacks);
    }
}
