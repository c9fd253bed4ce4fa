/*
 * Represents a bank, with its code, short name and name, as an item for the pinyin search base
 * class. It gives that search its text through getPinyinSearchString.
 */
package com.evrinor.web.model.ResponseModel;

import com.pinyinsearch.search.BaseSearch;

import java.io.Serializable;

import lombok.SneakyThrows;

public class BankInfo extends BaseSearch<BankInfo> implements Serializable,Cloneable{

	private String searchString;

	/**
	 * Falls back to the name when no search string was set. For example, searchString "" with name
	 * "X" yields "X". If both are null, null is returned.
	 */
	public String getSearchString()
	{
		if(searchString==null||searchString.equals("")){
			return name;
		}
		return searchString;
	}

	public void setSearchString(String searchString)
	{
		this.searchString = searchString;
	}


	private String bankcode; //银行代码
	private String shortName; //简称
	private String name; //名字

	public String getBankcode()
	{
		return bankcode;
	}

	public void setBankcode(String bankcode)
	{
		this.bankcode = bankcode;
	}

	public String getShortName()
	{
		return shortName;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Delegates to getSearchString, so the same fallback to the name applies here.
	 */
	@Override
	public String getPinyinSearchString() {
		return getSearchString();
	}

	@Override
	@SneakyThrows
	public Object clone() {
		return (BankInfo) super.clone();
	}
}
