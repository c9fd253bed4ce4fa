// Stand-in for Aliyun phone-number sign-in's TokenResultListener (com.mobile.auth.gatewayauth):
// the answer to PhoneNumberAuthHelper.getAuthToken, on the main thread.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
