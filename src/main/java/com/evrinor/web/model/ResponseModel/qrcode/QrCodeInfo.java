/*
 * Holds the single numeric type of a scan result, read-only.
 */
package com.evrinor.web.model.ResponseModel.qrcode;

/**
 * 扫码结果。
 */
public class QrCodeInfo {
    private int Type;

    public int getType() {
        return Type;
    }
}
