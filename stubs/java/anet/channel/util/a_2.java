// Stand-in for the awcn network SDK's log helper (anet.channel.util.a_2, obfuscated).
// d(tag, message, key, value, ...) logs the message followed by its key/value pairs; its one
// caller reports a failure (a ping timeout), so it logs at error level.
package anet.channel.util;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    public static void d(String tag, String message, Object... keysAndValues) {
        StringBuilder line = new StringBuilder(message == null ? "" : message);
        for (Object part : keysAndValues) {
            line.append(' ').append(part);
        }
        Log.e(tag, line.toString());
    }
}
