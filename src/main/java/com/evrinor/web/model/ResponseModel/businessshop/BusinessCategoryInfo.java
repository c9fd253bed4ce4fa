/*
 * Holds one business category: its id, display name, icon image and MCC code, as plain getters and
 * setters.
 */
package com.evrinor.web.model.ResponseModel.businessshop;

import java.io.Serializable;

public class BusinessCategoryInfo implements Serializable
{
	
	// CategoryName String 名称
	private String CategoryName ;
	
	// IconImg String 图标
	private String IconImg ;
	
	// Id Int 主键ID 
	private int Id ;
	
	// MCCCode string mcc码
	private String MCCCode ;
	
	
	public String getCategoryName()
	{
		return CategoryName;
	}

	
	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}


	
	public String getIconImg()
	{
		return IconImg;
	}


	
	public void setIconImg(String iconImg)
	{
		IconImg = iconImg;
	}

	
	public int getId()
	{
		return Id;
	}

	
	public void setId(int id)
	{
		Id = id;
	}


    /**
     * MCCCode is a String both here and in BusinessShopInfo, so codes pass between the two without
     * conversion.
     */
    public String getMCCCode() {
        return MCCCode;
    }


    public void setMCCCode(String mCCCode) {
        MCCCode = mCCCode;
    }
	
}
