// Stand-in for Aliyun push's CloudPushService (com.alibaba.sdk.android.push). The push service is
// not here: pushed notices reach the app as local broadcasts (see MessageReceiver), so binding an
// account only records which account this phone takes notices for, and answers success on the
// main thread, as the service's answer would arrive.
package com.alibaba.sdk.android.push;

import android.os.Handler;
import android.os.Looper;

public class CloudPushService {

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String account;

    public void bindAccount(final String account, final CommonCallback callback) {
        this.account = account;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(account);
                }
            }
        });
    }
}
