/*
 * Each start waits up to ten seconds for the screen the current one starts, then saves and prints
 * the current screen and opens the next, until no further screen is started. Intents without a
 * component are logged as leaving the app and ignored, so waiting goes on past permission
 * requests. The stub server writes a request log per start and is stopped in finally even when a
 * screen fails to open.
 */
package com.evrinor.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.Token;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The app's start under Robolectric, its host here (README: "Start"). It starts the server
 * stand-in with stubs/server/sample.json, writes the server-address setting, launches the
 * manifest's launcher activity and lets the start chain run, opening each screen the app starts;
 * each screen reached is saved as target/screens/<start>-<n>-<screen>.png and its class printed.
 * Two starts: a phone that never signed in, and one with a saved sign-in token.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void withoutToken() throws Exception {
        start("without-token");
    }

    @Test
    public void withSavedToken() throws Exception {
        // The token is saved before the launch so the start chain finds a signed-in phone.
        UserPrefs.saveToken(WebApplication.getInstance(),
                new Gson().fromJson("{\"Token\":\"sample-token\",\"UserId\":\"2001\",\"ShopId\":\"1001\"}", Token.class));
        start("with-token");
    }

    private void start(final String name) throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        // Removing the last run's log keeps it to this start's requests.
        new File(screens, name + "-requests.log").delete();
        // Port 0 asks for any free port, which port() then reports for the address setting.
        StubServer server = StubServer.start(0, Paths.get("stubs/server/sample.json"), Paths.get("target/server.jks"),
                Paths.get("target/screens/" + name + "-requests.log"));
        try {
            WebApplication app = WebApplication.getInstance();
            UserPrefs.saveDomainUrl(app, "https://127.0.0.1:" + server.port());
            AppHost.installProviders();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The first activity matching the launcher intent is taken; get(0) throws if the
            // manifest declares none.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, launcher.activityInfo.name);
            Activity screen = AppHost.open(launch);
            // The loop ends when the wait finds no started screen and screen becomes null.
            for (int n = 1; screen != null; n++) {
                final Intent[] next = new Intent[1];
                AppHost.until(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        next[0] = AppHost.nextStarted();
                        // An intent without a component leaves the app, e.g. a permission request,
                        // so it is logged and cleared and the wait goes on.
                        if (next[0] != null && next[0].getComponent() == null) {
                            System.out.println("START " + name + " leaves the app: " + next[0]);
                            next[0] = null;
                        }
                        return next[0] != null;
                    }
                });
                // The screen is saved after the wait, so the picture shows it as it was when it
                // started the next screen, or after ten seconds.
                save(screen, new File(screens, name + "-" + n + "-" + screen.getClass().getSimpleName() + ".png"));
                System.out.println("START " + name + " screen " + n + ": " + screen.getClass().getName());
                screen = next[0] == null ? null : AppHost.open(next[0]);
            }
        } finally {
            server.stop();
        }
    }

    private static void save(Activity screen, File file) throws Exception {
        View view = screen.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap at least 1×1, since createBitmap rejects a zero width or
        // height from a view never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
