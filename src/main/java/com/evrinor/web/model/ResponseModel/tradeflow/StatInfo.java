/*
 * Pairs one Total row with its Details rows, all of them StatDetailInfo. No code here checks that
 * Total equals the sum of Details.
 */
package com.evrinor.web.model.ResponseModel.tradeflow;

import java.util.ArrayList;

/**
 * 年/月统计：合计与明细行。年统计的行按月（Date 如 "3月"），月统计的行按日（Date 如 "7日"），
 * 员工年统计的行按员工（GroupId、GroupName）。
 */
public class StatInfo {
    private StatDetailInfo Total;
    private ArrayList<StatDetailInfo> Details;

    public StatDetailInfo getTotal() {
        return Total;
    }

    public ArrayList<StatDetailInfo> getDetails() {
        return Details;
    }
}
