/*
 * Declares a single argument-free query returning promotions as an ArrayList of PromotionInfo
 * inside BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.activities.PromotionInfo;

import java.util.ArrayList;

public interface PromotionApi {
    BaseEntry<ArrayList<PromotionInfo>> getPromotions();
}
