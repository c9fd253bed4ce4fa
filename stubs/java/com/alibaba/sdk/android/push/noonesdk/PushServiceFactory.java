// Stand-in for Aliyun push's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk): hands out
// the one CloudPushService (a stand-in, see there).
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService service;

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService();
        }
        return service;
    }
}
