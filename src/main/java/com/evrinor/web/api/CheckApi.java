/*
 * Declares a count for a status and account, returned as an Integer payload, and validation of a
 * code, returned as a raw BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;

public interface CheckApi {
    BaseEntry<Integer> getStatusCount(String status, String account);

    BaseEntry validate(String code);

}
