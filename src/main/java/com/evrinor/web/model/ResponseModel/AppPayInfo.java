/*
 * Describes an app payment as returned in a response: the channel and payee ids, the order amount
 * with payer and payee commissions, a status, trade, order and pay identifiers, and integer flags
 * such as whether a verify code is needed or the payment runs in passphrase mode. Each field is
 * reached only through its own getter and setter. No method derives one value from another.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class AppPayInfo implements Serializable{
	private String PayChannelId; //通道id
	private String PayeeShopId; //收款方id
	private float Amount;  //订单金额
	private float PayCommission; //付款佣金
	private float PayeeCommission;   //收款方佣金
	private int Status; //状态 0 正在请求,1到达,2正确
	private String TradeNum;
	private String OrderId;
	private String PayNo;
	/**
	 * NeedVerifyCode, IsDiffPerson, PaymentMode, SmsRepeat and Status are primitive ints, so each
	 * reads 0 until it is set. For Status and PaymentMode, 0 also has a meaning of its own.
	 */
	private int NeedVerifyCode;
	private String PayInfo;
	private int IsDiffPerson;
	private int PaymentMode; //支付模式 ，0：正常模式，1：口令模式
	private int SmsRepeat;   //短信是否重复

	public int getSmsRepeat() {
		return SmsRepeat;
	}

	public void setSmsRepeat(int smsRepeat) {
		SmsRepeat = smsRepeat;
	}

	public int getPaymentMode() {
		return PaymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		PaymentMode = paymentMode;
	}

	public int getIsDiffPerson() {
		return IsDiffPerson;
	}

	public void setIsDiffPerson(int isDiffPerson) {
		IsDiffPerson = isDiffPerson;
	}

	public int getNeedVerifyCode() {
		return NeedVerifyCode;
	}

	public void setNeedVerifyCode(int needVerifyCode) {
		NeedVerifyCode = needVerifyCode;
	}

	public String getPayNo() {
		return PayNo;
	}
	public void setPayNo(String payNo) {
		PayNo = payNo;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getTradeNum() {
		return TradeNum;
	}
	public void setTradeNum(String tradeNum) {
		TradeNum = tradeNum;
	}
	public String getPayChannelId() {
		return PayChannelId;
	}
	public void setPayChannelId(String payChannelId) {
		PayChannelId = payChannelId;
	}
	public String getPayeeShopId() {
		return PayeeShopId;
	}
	public void setPayeeShopId(String payeeShopId) {
		PayeeShopId = payeeShopId;
	}
	public float getAmount() {
		return Amount;
	}
	/**
	 * Amount and both commissions are float, which stores decimals in binary. A value set as 0.1
	 * reads back as the nearest float, and any rounding to cents is left to whoever formats it.
	 */
	public void setAmount(float amount) {
		Amount = amount;
	}
	public float getPayCommission() {
		return PayCommission;
	}
	public void setPayCommission(float payCommission) {
		PayCommission = payCommission;
	}
	public float getPayeeCommission() {
		return PayeeCommission;
	}
	public void setPayeeCommission(float payeeCommission) {
		PayeeCommission = payeeCommission;
	}
	public int getStatus() {
		return Status;
	}
	/**
	 * Any int is accepted, not only the 0, 1 and 2 listed in the field comment.
	 */
	public void setStatus(int status) {
		Status = status;
	}
	public String getPayInfo() {
		return PayInfo;
	}
	public void setPayInfo(String payInfo) {
		PayInfo = payInfo;
	}
	
	

}
