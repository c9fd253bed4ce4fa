package com.evrinor.web.model.ResponseModel;

import com.pinyinsearch.search.BaseSearch;

import java.io.Serializable;

/**
 * A bank branch (/ChanPayBank/GetBranchs), searchable and sorted by its short name.
 */
public class BranchBankInfo extends BaseSearch<BranchBankInfo> implements Serializable {

    private String ShortName;

    public String getShortName() {
        return ShortName;
    }

    /** 银行支行号, as a withdraw card keeps it (WithDrawCard.BranchNo). */
    private String BranchNo;

    public String getBranchNo() {
        return BranchNo;
    }

    @Override
    public String getPinyinSearchString() {
        return getShortName();
    }
}
