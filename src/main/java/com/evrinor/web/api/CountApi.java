/*
 * Declares a single argument-free count query whose result is an Integer payload inside BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;

public interface CountApi {
    BaseEntry<Integer> getCount();
}
