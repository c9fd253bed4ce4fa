package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;

/**
 * 日统计。
 */
public class DayStatInfo implements Serializable {
    private DayStatDetailInfo Total;

    public DayStatDetailInfo getTotal() {
        return Total;
    }
}
