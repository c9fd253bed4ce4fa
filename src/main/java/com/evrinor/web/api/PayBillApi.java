/*
 * Declares pay-bill calls: a count per shop, a detail by id, and confirm, cancel and pay actions
 * that return a raw BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.PayBillInfo;

public interface PayBillApi {
    BaseEntry<Integer> getBillCount(String shopId);

    BaseEntry<PayBillInfo> getBillDetail(String id);

    /**
     * status is passed as a String, here and in payBill.
     */
    BaseEntry confirmBill(String id,
                          String address,
                          String status);

    BaseEntry cancelBill(String id);

    BaseEntry payBill(String id,
                      String status);
}
