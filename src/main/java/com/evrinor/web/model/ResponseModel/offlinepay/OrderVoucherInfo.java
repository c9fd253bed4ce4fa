/*
 * Wraps the list of voucher images for one order. The list is null until it is set.
 */
package com.evrinor.web.model.ResponseModel.offlinepay;

import java.util.List;

/**
 * 订单的凭证图片组。
 */
public class OrderVoucherInfo {
    private List<VoucherImageInfo> Images;

    public List<VoucherImageInfo> getImages() {
        return Images;
    }
}
