// Stand-in for PinyinSearch's BaseSearch (the app's fork): base of models listed by pinyin sort
// key; subclasses say which text they are searched and sorted by.
package com.pinyinsearch.search;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.b;

public abstract class BaseSearch<T> {

    /** How an item matched a search; SearchByNull means it is listed without a search. */
    public enum SearchByType {
        SearchByNull
    }

    /** The text to search and sort by. */
    public abstract String getPinyinSearchString();

    /** Nothing in the app runs a local search, so every item is an unfiltered one. */
    public SearchByType getSearchByType() {
        return SearchByType.SearchByNull;
    }

    public PinyinSearchUnit getNamePinyinSearchUnit() {
        return new PinyinSearchUnit(getPinyinSearchString());
    }

    /** Upper-cased pinyin of the search string, e.g. "ZHONG GUO YIN XING"; null without one. */
    public String getSortKey() {
        String key = b.b(getNamePinyinSearchUnit());
        return key == null ? null : key.toUpperCase();
    }
}
