package com.evrinor.web.model.ResponseModel;

import com.pinyinsearch.search.BaseSearch;

import java.io.Serializable;

/**
 * A province, city or district (/Area/GetChildsByAreaCode), searchable and sorted by its short
 * name.
 */
public class ServerCityAreas extends BaseSearch<ServerCityAreas> implements Serializable {

    private String ShortName;

    public String getShortName() {
        return ShortName;
    }

    /** The area's code: the parentCode of its children, the cityCode of a city's bank branches. */
    private String AreaCode;

    public String getAreaCode() {
        return AreaCode;
    }

    @Override
    public String getPinyinSearchString() {
        return getShortName();
    }
}
