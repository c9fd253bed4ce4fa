// Stand-in for Aliyun phone-number sign-in's InitResult (com.mobile.auth.gatewayauth.model): the
// outcome of PhoneNumberAuthHelper.checkAuthEnvEnable(), whether carrier sign-in can be used.
package com.mobile.auth.gatewayauth.model;

public class InitResult {

    private final boolean available;
    private final String reason;

    public InitResult(boolean available, String reason) {
        this.available = available;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "InitResult{available=" + available + ", reason=" + reason + "}";
    }
}
