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

    @Override
    public String getPinyinSearchString() {
        return getShortName();
    }
}
