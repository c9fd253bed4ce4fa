package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Sales and purchase amounts of one day (/Order/StatisticByDay), as text.
 */
public class StatisticByDayInfo implements Serializable {

    private String SalesAmount;
    private String PurchaseAmount;

    public String getSalesAmount() {
        return SalesAmount;
    }

    public String getPurchaseAmount() {
        return PurchaseAmount;
    }
}
