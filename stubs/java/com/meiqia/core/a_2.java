// Stand-in for Meiqia chat's manager (com.meiqia.core.a_2, obfuscated): a(Context) gives the one
// manager, a(j) asks for the unread chat messages. The chat service is not here and no
// conversation is kept, so nothing is ever unread: the callback gets an empty list, on the main
// thread, as the service's answer would arrive.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.b.f;
import com.meiqia.core.c.j;

import java.util.ArrayList;

public class a_2 {

    private static a_2 instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private a_2() {
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(final j callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.a(new ArrayList<f>());
            }
        });
    }
}
