/*
 * Holds one business shop's profile: licence code and time, category, description, images,
 * popularity, service score, MCC code, and flags for whether the user collected it and whether it
 * can be bought. Every member is a getter or setter with no checks.
 */
package com.evrinor.web.model.ResponseModel.businessshop;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the field set; an ArrayList of
 * String does not block serialization.
 */
public class BusinessShopInfo implements Serializable
{

	// 营业执照编码
	private String BCode;
	
	// 行业类型
	private int BusinessCategory;

    // 店铺简介
	private String Desc;
	
	// 店铺ID
	private int Id;
	// 营业执照营业时间
	private String UseTime;
	
	// 是否收藏  0:否 1:是
	private int IsCollect ;

	// 商铺名称
	private String BusinessName;
	
	//  首页图片
    private String ShopImg;
    
    // 人气  已购用户数量  
    private int Popularity ;
    
    // mCCCode  string 行业编码
    private String MCCCode ;
    
    // 服务得分
    private String ServiceScore ;
    
    //  是否可购买   0;不可购买  1:可购买
    private int isCanBuy;
    
    // 营业执照详情
    private ArrayList<String> DetailImgList;
    
    
	/**
	 * Returns the stored list itself, not a copy, so caller edits change this object; it stays
	 * null unless setDetailImgList is called.
	 */
	public ArrayList<String> getDetailImgList()
    {
        return DetailImgList;
    }

    
    public void setDetailImgList(ArrayList<String> detailImgList)
    {
        DetailImgList = detailImgList;
    }

    
	public String getBCode()
	{
		return BCode;
	}

	
	public void setBCode(String bCode)
	{
		BCode = bCode;
	}

	
	public int getBusinessCategory()
	{
		return BusinessCategory;
	}

	
	public void setBusinessCategory(int businessCategory)
	{
		BusinessCategory = businessCategory;
	}

	
	public String getDesc()
	{
		return Desc;
	}

	
	public void setDesc(String desc)
	{
		Desc = desc;
	}

	
	/**
	 * IsCollect and isCanBuy are ints meant to hold 0 or 1 rather than booleans, and any other
	 * value is stored as given.
	 */
	public int getIsCollect()
	{
		return IsCollect;
	}

	
	public void setIsCollect(int isCollect)
	{
		IsCollect = isCollect;
	}

	
	public String getBusinessName()
	{
		return BusinessName;
	}

	
	public void setBusinessName(String businessName)
	{
		BusinessName = businessName;
	}

	
	public String getShopImg()
	{
		return ShopImg;
	}

	
	public void setShopImg(String shopImg)
	{
		ShopImg = shopImg;
	}

	
	public int getPopularity()
	{
		return Popularity;
	}

	
	public void setPopularity(int popularity)
	{
		Popularity = popularity;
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
	 * ServiceScore is a String, so comparing scores needs parsing first; as text, "10" sorts
	 * before "9".
	 */
	public String getServiceScore()
	{
		return ServiceScore;
	}

	
	public void setServiceScore(String serviceScore)
	{
		ServiceScore = serviceScore;
	}

	
	public int getIsCanBuy()
	{
		return isCanBuy;
	}

	
	public void setIsCanBuy(int isCanBuy)
	{
		this.isCanBuy = isCanBuy;
	}


    
    public String getMCCCode() {
        return MCCCode;
    }


    
    public void setMCCCode(String mCCCode) {
        MCCCode = mCCCode;
    }


    
    public String getUseTime() {
        return UseTime;
    }


    
    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

	
}
