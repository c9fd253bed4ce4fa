package com.evrinor.web;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric's part of running the app, as a phone would do it: the manifest's content provider
 * (Robolectric starts none), the main looper while background calls get their answers, and the
 * screens the app starts.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Makes the app a fresh process, as each start on a phone is: Robolectric gives each test a new
     * application, but the singletons of the app and its libraries live on in static fields (with the
     * receivers and listeners of earlier tests' screens), so they are dropped here.
     */
    public static void freshProcess() throws Exception {
        String[][] singletons = {
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"com.squareup.picasso.Picasso", "singleton"},
                {"com.evrinor.web.service.RedDotService", "instance"},
                {"com.evrinor.web.service.UserDataService", "instance"},
                {"com.evrinor.web.core.ServiceHub", "instance"},
                {"com.alibaba.sdk.android.push.noonesdk.PushServiceFactory", "service"},
                {"com.mobile.auth.gatewayauth.PhoneNumberAuthHelper", "instance"},
                {"com.ui.toast.WindowToast", "shownToast"},
                {"com.ui.toast.WindowToast", "toastView"},
                {"com.ui.toast.WindowToast", "timer"},
                {"com.ui.toast.WindowToast", "handler"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the manifest's content provider (Picasso's), as Android does before the app runs. */
    public static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.evrinor.web.com.squareup.picasso");
    }

    /**
     * Signs in as a phone that signed in before: the saved token of user 2001 of shop 1001, and the
     * user's details (a JSON object of UserDetailInfo's fields, or null) as the start chain keeps them.
     */
    public static void signIn(String userDetailJson) {
        WebApplication app = WebApplication.getInstance();
        UserPrefs.saveToken(app, new Gson().fromJson("{\"Token\":\"tk\",\"UserId\":\"2001\",\"ShopId\":\"1001\"}", Token.class));
        app.setUserDetailInfo(userDetailJson == null ? null : new Gson().fromJson(userDetailJson, UserDetailInfo.class));
    }

    /** Lets the app run for about the given time: the main looper's due tasks and the answers of background calls. */
    public static void run(long millis) {
        steps(millis);
        // A request still on its way (a slower machine) is waited for, up to ten seconds, with its answer.
        for (int i = 0; i < 500 && requestsRunning() > 0; i++) {
            step();
        }
        steps(60);
    }

    private static void steps(long millis) {
        for (long t = 0; t < millis; t += 20) {
            step();
        }
    }

    /** The app's server requests under way (ApiClient's one OkHttp client). */
    private static int requestsRunning() {
        try {
            Field field = Class.forName("com.evrinor.web.api.impl.ApiClient").getDeclaredField("httpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null ? 0 : client.dispatcher().runningCallsCount();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until the condition holds, for at most ten seconds; true when it held. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return true;
            }
            step();
        }
        return condition.call();
    }

    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The next screen the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the app use the camera and storage, as the user allowed them when asked (taking and picking pictures). */
    public static void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen of the type as Android would for a plain intent to it. */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen as Android would for the intent: created, started, resumed and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits (ten seconds at most) for the next screen the app starts, passing over the requests that
     * leave the app (permissions, which Robolectric records as starts); its intent, or null.
     */
    public static Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null);
        return next[0] == null || next[0].getComponent() == null ? null : next[0];
    }

    /** Waits for the app to start a screen (as started does) and opens it; null when none starts in ten seconds. */
    public static <T extends Activity> T openNext() throws Exception {
        Intent next = started();
        return next == null ? null : AppHost.<T>open(next);
    }
}
