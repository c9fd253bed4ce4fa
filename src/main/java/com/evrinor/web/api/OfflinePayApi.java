/*
 * Declares offline-payment voucher calls: uploading a voucher with an amount and memo for an order
 * number, listing an order's vouchers, listing an account's offline vouchers, and confirming a
 * voucher. Lists come back as ArrayList of OrderVoucherInfo, while upload and confirm return a raw
 * BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;

import java.util.ArrayList;

public interface OfflinePayApi {
    BaseEntry confirmVoucher(String orderNo,
                             String memo);

    BaseEntry<ArrayList<OrderVoucherInfo>> getVoucherList(String orderNo);

    /**
     * money is a String, so the caller chooses its format and scale.
     */
    BaseEntry uploadVoucher(String orderNo,
                            String money,
                            String memo);

    BaseEntry<ArrayList<OrderVoucherInfo>> getOfflineVouchers(String account);
}
