// Stand-in for PinyinSearch's PinyinSearchUnit: the text a model is searched and sorted by.
package com.pinyinsearch.model;

public class PinyinSearchUnit {

    private final String baseData;

    public PinyinSearchUnit(String baseData) {
        this.baseData = baseData;
    }

    public String getBaseData() {
        return baseData;
    }
}
