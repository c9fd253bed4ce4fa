/*
 * Pairs one Total row with a list of per-group Details rows, all of them DayStatDetailInfo. Either
 * field is null until it is set.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日统计：合计，及按请求的分组方式（通道或员工）分开的各组。
 */
public class DayStatInfo implements Serializable {
    private DayStatDetailInfo Total;
    private ArrayList<DayStatDetailInfo> Details;

    public DayStatDetailInfo getTotal() {
        return Total;
    }

    public ArrayList<DayStatDetailInfo> getDetails() {
        return Details;
    }
}
