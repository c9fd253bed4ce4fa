package com.evrinor.web.core;

import android.os.Handler;
import android.os.Looper;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.socket.model.DataInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's hub for notices the server pushes (DataInfo): the screens that show pushed data
 * register a DataCallback and get each notice on the main thread while the hub is connected.
 * The notices come down one connection to the server (/api/Socket/Connect), a JSON notice a line.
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

    /** The open notice connection, or null. */
    private Call call;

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

    /**
     * Starts taking notices for the signed-in shop from the server of the address setting, on a
     * thread of its own, until the server ends the connection or the hub is released or refreshed.
     */
    public void connect() {
        connected = true;
        Token token = UserPrefs.getTokenInfo(WebApplication.getInstance());
        HttpUrl url = HttpUrl.parse(WebApplication.getInstance().getDomainUrl() + "/api/Socket/Connect");
        if (token == null || token.getToken() == null || url == null) {
            synchronized (this) {
                if (call != null) {
                    call.cancel();
                    call = null;
                }
            }
            return;
        }
        final Call next = new OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).build().newCall(new Request.Builder()
                .url(url)
                .post(new FormBody.Builder().add("ShopId", "" + token.getShopId()).add("UserId", "" + token.getUserId())
                        .add("token", token.getToken()).build())
                .build());
        synchronized (this) {
            if (call != null) {
                call.cancel();
            }
            call = next;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = next.execute()) {
                    BufferedReader lines = new BufferedReader(response.body().charStream());
                    for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                        if (!line.trim().isEmpty()) {
                            dispatch(new Gson().fromJson(line, DataInfo.class));
                        }
                    }
                } catch (Exception e) {
                    // Released, refreshed or lost: the next connect or refresh opens it again.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Stops taking notices and forgets the callbacks (the screens that set them are going). */
    public synchronized void release() {
        connected = false;
        callbacks.clear();
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /** The server or the account changed: connects again and asks every callback to reload. */
    public void refresh() {
        connect();
        for (final DataCallback callback : snapshot()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDataRefresh();
                }
            });
        }
    }

    /**
     * Hands a pushed notice, on the main thread, to every callback registered by the time it gets
     * there; ignored while not connected.
     */
    public void dispatch(final DataInfo data) {
        if (!connected) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataCallback callback : snapshot()) {
                    callback.onDataCallback(data);
                }
            }
        });
    }

    private synchronized List<DataCallback> snapshot() {
        return new ArrayList<DataCallback>(callbacks);
    }
}
