/*
 * Represents a bank card bound to a shop and user: the bank, card number and type, holder name,
 * mobile, ID number, and int flags for default, CVV binding, verification and withdrawal support.
 * Besides plain accessors, two methods return the holder name with characters replaced by
 * asterisks for display.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PayBankCardInfo implements Serializable{
	/**
	 * An int id, so it reads 0 until set.
	 */
	private int Id;//永久唯一标识
	private String BankName;//银行名称
	private String BankCode;
	private String CardNo;//银行卡号
	private int CardType;//卡类型
	private String AccountName;//持卡人名字
	private String Mobile;//手机号
	private String IDNumber;//证件号码
	private int ShopId;
	private int UserId;
	private int IsDefault;//是否默认
	private int CVVStatus;//是否绑定cvv
	/**
	 * The binding time is kept as text, unparsed.
	 */
	private String ModifyTime;    //绑定时间
	private int VerifyStatus; //是否系统已保存认证信息
	private int IsSupported;//银行卡是否支持提现
	private String WithdrawCardIdNo;//紧急提现身份证

	public String getWithdrawCardIdNo() {
		return WithdrawCardIdNo;
	}

	public void setWithdrawCardIdNo(String withdrawCardIdNo) {
		WithdrawCardIdNo = withdrawCardIdNo;
	}

	public int getIsSupported() {
		return IsSupported;
	}

	public void setIsSupported(int isSupported) {
		IsSupported = isSupported;
	}

	public int getVerifyStatus() {
		return VerifyStatus;
	}

	public void setVerifyStatus(int verifyStatus) {
		VerifyStatus = verifyStatus;
	}

	public String getAccountName() {
		return AccountName;
	}
	/**
	 * Replaces every character except the last with "*". For example "ABC" becomes "**C". Null and
	 * one-character names are returned unchanged. The loop runs length-1 times, once for each
	 * masked character.
	 */
	public String getStarLastAccountName() {
		if(AccountName!=null&&AccountName.length()>1){
			StringBuilder stars= new StringBuilder();
			for(int i=0;i<AccountName.length()-1;i++){
				stars.append("*");
			}
			stars.append(AccountName.substring(AccountName.length() - 1));
			return stars.toString();
		}
		return AccountName;
	}
	/**
	 * Keeps only the first character and masks the rest. For example "ABC" becomes "A**". Null and
	 * one-character names are returned unchanged.
	 */
	public String getStarAccountName() {
		if(AccountName!=null&&AccountName.length()>1){
			StringBuilder stars= new StringBuilder(AccountName.substring(0, 1));
			for(int i=1;i<AccountName.length();i++){
				stars.append("*");
			}
			return stars.toString();
		}else{
			return AccountName;
		}
	}
	public String getBankCode() {
		return BankCode;
	}
	public String getBankName() {
		return BankName;
	}
	public int getCVVStatus() {
		return CVVStatus;
	}
	/**
	 * Returns the full card number. Only the holder name has masked variants here.
	 */
	public String getCardNo() {
		return CardNo;
	}
	public int getCardType() {
		return CardType;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public int getId() {
		return Id;
	}
	public int getIsDefault() {
		return IsDefault;
	}
	public String getMobile() {
		return Mobile;
	}
	public String getModifyTime() {
		return ModifyTime;
	}
	public int getShopId() {
		return ShopId;
	}
	public int getUserId() {
		return UserId;
	}
	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	public void setBankCode(String bankCode) {
		BankCode = bankCode;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public void setCVVStatus(int cVVStatus) {
		CVVStatus = cVVStatus;
	}
	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}
	public void setCardType(int cardType) {
		CardType = cardType;
	}
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setIsDefault(int isDefault) {
		IsDefault = isDefault;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public void setModifyTime(String modifyTime) {
		ModifyTime = modifyTime;
	}
	public void setShopId(int shopId) {
		ShopId = shopId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	

}
