// Stand-in for Aliyun push's CommonCallback (com.alibaba.sdk.android.push): the answer to a push
// service call, such as binding an account.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
