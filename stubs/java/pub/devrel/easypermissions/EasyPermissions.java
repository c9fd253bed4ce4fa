// Stand-in for EasyPermissions (pub.devrel.easypermissions), whose served 3.x needs AndroidX.
// Checks and requests runtime permissions through the support library, shows the rationale in a
// plain dialog when Android says one is due, and after a fully granted request calls the
// receivers' @AfterPermissionGranted methods for that request code by reflection.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    private static final String TAG = "EasyPermissions";

    private EasyPermissions() {
    }

    /** True when every one of the permissions is granted (always true before Android 6). */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions that are still missing. When Android says a rationale is due for any
     * of them, the rationale is shown first and the request follows on OK. The answer comes back
     * to the activity's onRequestPermissionsResult, which should hand it to
     * {@link #onRequestPermissionsResult}. If nothing is missing, the activity's
     * @AfterPermissionGranted methods for the code run at once.
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, String... perms) {
        final List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (!hasPermissions(activity, perm)) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            runAnnotatedMethods(activity, requestCode);
            return;
        }
        final String[] toAsk = missing.toArray(new String[0]);
        boolean showRationale = false;
        for (String perm : toAsk) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showRationale = true;
            }
        }
        if (!showRationale || rationale == null || rationale.isEmpty()) {
            ActivityCompat.requestPermissions(activity, toAsk, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, toAsk, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * To be called from the host's onRequestPermissionsResult. When every permission of the
     * request was granted, each receiver's no-argument methods annotated with
     * @AfterPermissionGranted(requestCode) are called.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        if (grantResults == null || grantResults.length == 0) {
            return; // the request was interrupted: nothing was granted
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        for (Object receiver : receivers) {
            runAnnotatedMethods(receiver, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        if (receiver == null) {
            return;
        }
        // A non-private method is called once even if super classes declare it too, since
        // invoke() on the super's Method would run the override again.
        List<String> called = new ArrayList<>();
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann == null || ann.value() != requestCode) {
                    continue;
                }
                if (method.getParameterTypes().length != 0) {
                    // No argument to call it with: the caller has to repeat the action itself.
                    Log.w(TAG, "skipped " + c.getName() + "." + method.getName()
                            + ": @AfterPermissionGranted method takes parameters");
                    continue;
                }
                boolean isPrivate = Modifier.isPrivate(method.getModifiers());
                if (!isPrivate && called.contains(method.getName())) {
                    continue;
                }
                if (!isPrivate) {
                    called.add(method.getName());
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot call " + method, e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        }
    }
}
