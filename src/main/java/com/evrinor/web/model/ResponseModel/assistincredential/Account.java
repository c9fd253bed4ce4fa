/*
 * Holds one credential-assistance record linking an applicant account (AccountId, Name, Avatar,
 * ShopId) to a helper account (HelperAccountId, HelperName, HelperAvatar), with the application
 * time and two status codes. It has only getters and setters, with no validation.
 */
package com.evrinor.web.model.ResponseModel.assistincredential;

import java.io.Serializable;

/**
 * Serial warnings are not suppressed here, but the missing serialVersionUID has the same effect as
 * in the friend models: changing fields changes the derived id.
 */
public class Account  implements Serializable  {
    //凭证状态 0 申请中的凭证,1 验证通过,3 未通过
    private int CredentialStatus;
    //ID
    private int Id;
    //凭证人ID 
    private int HelperAccountId;
    //凭证人姓名
    private String HelperName;
    //凭证人头像
    private String HelperAvatar;
    //用户ID
    private int AccountId;
    
    private String ShopId;

    //用户姓名
    private String Name;
    //用户头像
    private String Avatar;
    //申请日期
    private String ATime;
    //状态 0:请求中,1:同意 2：拒绝
    private int Status;
	/**
	 * Status (0 requesting, 1 agreed, 2 refused) is separate from CredentialStatus, which uses 3
	 * rather than 2 for a failed credential, so the two codes cannot be used interchangeably.
	 */
	public int getCredentialStatus() {
		return CredentialStatus;
	}
	public void setCredentialStatus(int credentialStatus) {
		CredentialStatus = credentialStatus;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getHelperAccountId() {
		return HelperAccountId;
	}
	public void setHelperAccountId(int helperAccountId) {
		HelperAccountId = helperAccountId;
	}
	public String getHelperName() {
		return HelperName;
	}
	public void setHelperName(String helperName) {
		HelperName = helperName;
	}
	public String getHelperAvatar() {
		return HelperAvatar;
	}
	public void setHelperAvatar(String helperAvatar) {
		HelperAvatar = helperAvatar;
	}
	public int getAccountId() {
		return AccountId;
	}
	public void setAccountId(int accountId) {
		AccountId = accountId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getATime() {
		return ATime;
	}
	public void setATime(String aTime) {
		ATime = aTime;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
    public String getShopId() {
        return ShopId;
    }
    public void setShopId(String shopId) {
        ShopId = shopId;
    }
	
}
