/*
 * Declares one call that takes content and a shopId and returns a QrCodeInfo payload.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;

public interface QrCodeApi {
    BaseEntry<QrCodeInfo> getQrCode(
            String content,
            String shopId);
}
