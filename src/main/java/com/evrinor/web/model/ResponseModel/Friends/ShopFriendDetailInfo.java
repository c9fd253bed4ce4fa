/*
 * Holds the detail of one friendship between this shop and another: ids, the request log link,
 * friendship status, the other shop's display data, a remark name and a list of property items. It
 * has no logic beyond getters and setters. Values are stored and returned exactly as set, with no
 * range checks on the status codes.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the derived one changes with the field set. The object
 * serializes only if the PropItemInfo elements in Properties are Serializable too.
 */
@SuppressWarnings("serial")
public class ShopFriendDetailInfo implements Serializable {

	private String CreateTime;//创建时间
	
	private String CreateUserName;//创建用户名称
	
	private String FriendId;//朋友ID
	
	private int OwnerShopId;//店铺ID
	
	private String LogId;//查询条件ID
	
	/**
	 * LogStatus tracks the request through its steps, while IsFriend is a separate 0/1 flag;
	 * nothing here keeps the two consistent, so for example LogStatus 3 with IsFriend 0 is
	 * accepted.
	 */
	private int LogStatus;//好友状态 0新增,1.待被申请方确认,2.被拒绝,3.已添加
	
	private String ShopId;//对方店铺ID
	
	private String InternalId;//内部编号
	
	private int IsFriend;//是否已加入好友 0.否,1.是
	
	private String ShopLogo;//商铺Logo
	
	private String ShopName;//商铺名称
	
	private int CredentialsStatus;//验证情况 1.未验证 2.已验证
    
    private int MerchantType;//行业小类ID

    private String RemarkName;//对好友的称呼

    private ArrayList<PropItemInfo> Properties;
	
	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getCreateUserName() {
		return CreateUserName;
	}

	public void setCreateUserName(String createUserName) {
		CreateUserName = createUserName;
	}

	public String getFriendId() {
		return FriendId;
	}

	public void setFriendId(String friendId) {
		FriendId = friendId;
	}

	public int getOwnerShopId() {
		return OwnerShopId;
	}

	public void setOwnerShopId(int ownerShopId) {
		OwnerShopId = ownerShopId;
	}

	public String getLogId() {
		return LogId;
	}

	public void setLogId(String logId) {
		LogId = logId;
	}

	public int getLogStatus() {
		return LogStatus;
	}

	public void setLogStatus(int logStatus) {
		LogStatus = logStatus;
	}

	public String getShopId() {
		return ShopId;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	public String getInternalId() {
		return InternalId;
	}

	public void setInternalId(String internalId) {
		InternalId = internalId;
	}

	public int getIsFriend() {
		return IsFriend;
	}

	public void setIsFriend(int isFriend) {
		IsFriend = isFriend;
	}

	public String getShopLogo() {
		return ShopLogo;
	}

	public void setShopLogo(String shopLogo) {
		ShopLogo = shopLogo;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public int getCredentialsStatus() {
		return CredentialsStatus;
	}

	public void setCredentialsStatus(int credentialsStatus) {
		CredentialsStatus = credentialsStatus;
	}

	public int getMerchantType() {
		return MerchantType;
	}

	public void setMerchantType(int merchantType) {
		MerchantType = merchantType;
	}

	public String getRemarkName() {
		return RemarkName;
	}

	public void setRemarkName(String remarkName) {
		RemarkName = remarkName;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object; it
	 * stays null unless setProperties is called.
	 */
	public ArrayList<PropItemInfo> getProperties() {
		return Properties;
	}

	public void setProperties(ArrayList<PropItemInfo> properties) {
		Properties = properties;
	}
}
