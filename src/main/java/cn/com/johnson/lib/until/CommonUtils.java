package cn.com.johnson.lib.until;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;

public class CommonUtils {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Milliseconds from {@code to} to {@code from}: from - to. */
    public static long getTimeDiff(Date from, Date to) {
        return from.getTime() - to.getTime();
    }

    /** Milliseconds to add to the local clock to read the server's: server - local. */
    public static long getTimeDifference(Date local, Date server) {
        return server.getTime() - local.getTime();
    }

    public static Date addTime(Date date, long millis) {
        return new Date(date.getTime() + millis);
    }

    /** Whole seconds from {@code to} to {@code from}: (from - to) / 1000. */
    public static long dateDiff(Date from, Date to) {
        return (from.getTime() - to.getTime()) / 1000;
    }
}
