/*
 * Declares dividend queries: the menu list, a paged and filtered list of dividends, and the detail
 * for one token and phone. Each result is a typed payload inside BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.dividend.DividendDetailInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendInfo;
import com.evrinor.web.model.ResponseModel.dividend.DividendMenuInfo;

import java.util.ArrayList;

public interface DividendApi {
    BaseEntry<ArrayList<DividendMenuInfo>> getDividendMenus();

    /**
     * Parameters mix Strings and ints in the order name, pageIndex, token, deviceId, pageSize,
     * caseType, str. Two Strings separate pageIndex from pageSize, so keep their positions
     * straight when calling.
     */
    BaseEntry<ArrayList<DividendInfo>> getDividends(
            String name,
            int pageIndex,
            String token,
            String deviceId,
            int pageSize,
            int caseType,
            String str);

    BaseEntry<DividendDetailInfo> getDividendDetail(
            String fToken,
            String phone
    );
}
