/*
 * Holds one friend entry that a pinyin search base class can match and sort. Search text and sort
 * key both come from ShopName, so matching and grouping follow the same name. equals and hashCode
 * both use only FriendId, so collections treat two entries with the same FriendId as one even when
 * their names differ. EventType starts at EVENTTYPE_MAIN until a caller sets it.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import com.pinyinsearch.search.BaseSearch;
import com.pinyinsearch.util.b;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields makes older serialized copies unreadable.
 */
@SuppressWarnings("serial")
public class FriendItem extends BaseSearch<FriendItem> implements Serializable {

	private String FirstChar;//首字母
	
    private String FriendId;//朋友关系ID
    
    private String ShopName;//店铺/个人名称
    
    private String ShopLogo;//商铺/个人 头像
    
    private int Style;
    
    private int EventType = EVENTTYPE_MAIN;//返回类型
    
    public final static int EVENTTYPE_MAIN=1;//返回到主页面
    
    public final static int EVENTTYPE_ADDSEL=2;//返回到选择页面
    
    public int getEventType() {
		return EventType;
	}

	public void setEventType(int eventType) {
		EventType = eventType;
	}

	public String getFirstChar() {
		return FirstChar;
	}

	public void setFirstChar(String firstChar) {
		FirstChar = firstChar;
	}

	public String getFriendId() {
		return FriendId;
	}

	public void setFriendId(String friendId) {
		FriendId = friendId;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getShopLogo() {
		return ShopLogo;
	}

	public void setShopLogo(String shopLogo) {
		ShopLogo = shopLogo;
	}

	public int getStyle() {
		return Style;
	}

	public void setStyle(int style) {
		Style = style;
	}

	@Override
	public String getPinyinSearchString() {
		return getShopName();
	}

	@Override
	public int hashCode() {
		// Agrees with equals: entries equal by FriendId share a hash, and a null FriendId hashes
		// to 0.
		return getFriendId() != null ? getFriendId().hashCode() : 0;
	}

	// NOTE: 进行排序的字段
	@Override
	public String getSortKey() {
		// The result of b.b is upper-cased before parsing, so only A-Z count as letters on this
		// path; a null result stays null and gives a null key.
		String pinyinStr = b.b(getNamePinyinSearchUnit());
		System.out.println("getSortKey:" + pinyinStr);
		if (pinyinStr != null) {
			pinyinStr = pinyinStr.toUpperCase();
		}
		return praseSortKey(pinyinStr);
	}
	
	// 得到SortKey 首字符不是英文字母时在前面加上'#'，空值返回null
	public static String praseSortKey(String sortkey)  
    {
    	
    	// Example: "ZHANG" stays "ZHANG", "3D" becomes "#3D", and both null and "" give null; any
    	// first character outside a-z and A-Z, non-ASCII letters included, gets the '#' prefix.
    	if((sortkey != null) && (sortkey.length() > 0))  
        {  
    		if(((sortkey.charAt(0) < 'a') || (sortkey.charAt(0) > 'z')) && //  
    	                    ((sortkey.charAt(0) < 'A') || (sortkey.charAt(0) > 'Z')))  
    	        {  
    			sortkey = String.valueOf('#') + sortkey;  
    	        }  
        }  
    	else
    	{
    		sortkey = null;
    	}
    	return sortkey;  
    }
	
	@Override
	public boolean equals(Object obj) {  
        System.out.println("obj:" + obj);
		if( obj instanceof FriendItem ) {  
            //验证friendId  
        	System.out.println("obj friendID:" + ((FriendItem) obj).getShopName());
            // Items match on FriendId only, and other fields are ignored. A null FriendId
            // matches only the same item.
            if( obj == this || (getFriendId() != null && getFriendId().equals(((FriendItem) obj).getFriendId())) )  
                return true;  
        }  
        return false;  
    } 
}
