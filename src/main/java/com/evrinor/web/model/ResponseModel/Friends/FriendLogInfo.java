/*
 * Holds one friend-request log record: who applied, which shop is involved, who confirmed it and
 * when, plus the status and verification codes. It extends BaseSearch and feeds ShopName to the
 * pinyin search, so searching a list of these records matches shop names only. Every other member
 * just stores and returns a value, with no checks on the codes.
 */
package com.evrinor.web.model.ResponseModel.Friends;

import com.pinyinsearch.search.BaseSearch;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing the
 * field set breaks reading older serialized records.
 */
@SuppressWarnings("serial")
public class FriendLogInfo extends BaseSearch<FriendLogInfo>  implements Serializable{

	 private String LogId;
     
     /**
      * UserId and OwnerShopId are int, while LogId and ConfirmUserId are String, so ids of the two
      * kinds need conversion before they can be compared.
      */
     private int UserId;

     private String UserName;
     
     private int OwnerShopId;
     
     private String ConfirmTime;
     
     private String ConfirmUserName;
     //说明信息
     private String Remark;
     //状态 1.待申请方确认
     private int Status;
     //申请方ID
     private String ConfirmUserId;
     //申请店铺ID
     private int ShopId;
     //店铺名称
     private String ShopName;
     //店铺头像
     private String ShopLogo;
     //添加时间
     private String AddTime;
     //被申请方行业小分类
     private int MerchantType;
     //验证情况 1.未验证 2.已验证
     private int CredentialsStatus;
     public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public int getMerchantType() {
		return MerchantType;
	}
	public void setMerchantType(int merchantType) {
		MerchantType = merchantType;
	}
	public String getConfirmTime() {
		return ConfirmTime;
	}
	public void setConfirmTime(String confirmTime) {
		ConfirmTime = confirmTime;
	}
	public String getConfirmUserId() {
		return ConfirmUserId;
	}
	public void setConfirmUserId(String confirmUserId) {
		ConfirmUserId = confirmUserId;
	}
	public String getConfirmUserName() {
		return ConfirmUserName;
	}
	public void setConfirmUserName(String confirmUserName) {
		ConfirmUserName = confirmUserName;
	}
	public String getLogId() {
		return LogId;
	}
	public void setLogId(String logId) {
		LogId = logId;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getOwnerShopId() {
		return OwnerShopId;
	}
	public void setOwnerShopId(int ownerShopId) {
		OwnerShopId = ownerShopId;
	}
	public int getShopId() {
		return ShopId;
	}
	public void setShopId(int shopId) {
		ShopId = shopId;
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
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public int getCredentialsStatus() {
        return CredentialsStatus;
    }
    public void setCredentialsStatus(int credentialsStatus) {
        CredentialsStatus = credentialsStatus;
    }
    
    public String getUserName() {
        return UserName;
    }
    
    public void setUserName(String userName) {
        UserName = userName;
    }
	@Override
	public String getPinyinSearchString() {
		return getShopName();
	}
}
