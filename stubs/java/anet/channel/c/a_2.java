// Stand-in for the awcn network SDK's spdy session (anet.channel.c.a_2, obfuscated), with what the
// ping-timeout task (anet.channel.c.i) reads: u = a ping is out with no answer yet,
// m = the session's sequence id, n = its statistics with d = the close reason,
// notifyStatus(event) = report an event of the session, b() = close the session.
package anet.channel.c;

import android.util.Log;

import anet.channel.entity.EventType;

public class a_2 {

    private static final String TAG = "awcn.Session";

    /** The session's statistics; d is why it was closed. */
    public static class Statistic {
        public String d;
    }

    volatile boolean u;
    final String m;
    final Statistic n = new Statistic();
    private volatile boolean closed;

    public a_2(String seq) {
        this.m = seq;
    }

    public void notifyStatus(EventType event) {
        Log.w(TAG, "session " + m + ": " + event);
    }

    /** Closes the session, once. */
    public void b() {
        if (closed) {
            return;
        }
        closed = true;
        u = false;
        Log.i(TAG, "session " + m + " closed: " + n.d);
    }
}
