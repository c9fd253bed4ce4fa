// Stand-in for Qiniu's ResponseInfo (com.qiniu.android.http): how an upload went. statusCode is
// 200 when stored; -1 when the bytes could not be stored (this stand-in's counterpart of an
// unreachable cloud), -2 when cancelled, -4 for no data, 400 for a bad key, 401 for no token.
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    public boolean isNetworkBroken() {
        return statusCode == -1;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
