/*
 * Declares security-item calls: listing the items, fetching the String detail for one item, and a
 * reset with no arguments.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.safe.SafeInfo;

import java.util.ArrayList;

public interface SafeApi {
    BaseEntry<ArrayList<SafeInfo>> getSafeItems();

    BaseEntry<String> getSafeDetail(String item);

    /**
     * 密保重置
     */
    BaseEntry resetSafe();

}
