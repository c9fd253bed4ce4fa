// Stand-in for Qiniu's UpCompletionHandler (com.qiniu.android.storage): called once per upload on
// the main thread with the key, the outcome and the storage's JSON answer ("key", "hash"; null on
// failure).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
