/*
 * Holds an order as shown to a client: consignee, address and phone, the product, the amount as a
 * float and as text, payment status, payee shop id, name and avatar, the commission text and
 * scheme, the arrival type, share links, and a list of pushed WeChat entries. Plain getters and
 * setters expose each field. toString prints most of them for logging.
 */
package com.evrinor.web.model.ResponseModel;

import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {

	private String Consignee;// 收件人
	private String Address;// 地址
	private String Product;// 商品
	private String Phone;// 手机
	private String PayTradeNum;//付款订单号
	private String OrderId;// 订单id
	private String ShareUrl;// 二维码分享地址
	private String QRCode;// 二维码分享地址
	/**
	 * Amount is a float, while txtAmount keeps a separate text form. Neither setter updates the
	 * other, so the two can disagree.
	 */
	private float Amount;// 总价
	private int PayStatus;// 付款状态
	/**
	 * Here the payee shop id is an int, while the order creation parameter carries it as a String.
	 * Callers convert between the two.
	 */
	private int PayeeShopId;// 收款店铺id
	private String PayeeShopName;//收款店铺名称
	private String PayeeAvatar;//收款店铺头像
	/**
	 * The commission is kept as text, so whatever format it arrives in is returned unchanged.
	 */
	private String PayCommission;//储蓄卡费率
	/**
	 * An int, while the order creation parameter sends the scheme as a String. It reads 0 until
	 * set.
	 */
	private int CommissionScheme;//计算方案(1、2)
	private String ArriveType;//到账时间配置
	private  String txtAmount;
	private ArrayList<PushedWxInfo> PushedWx;

	/**
	 * Returns the stored list itself. It stays null unless setPushedWx was called.
	 */
	public ArrayList<PushedWxInfo> getPushedWx() {
		return PushedWx;
	}

	public void setPushedWx(ArrayList<PushedWxInfo> pushedWx) {
		PushedWx = pushedWx;
	}

	public String getPayeeShopName() {
		return PayeeShopName;
	}

	public void setPayeeShopName(String payeeShopName) {
		PayeeShopName = payeeShopName;
	}

	public String getPayeeAvatar() {
		return PayeeAvatar;
	}

	public void setPayeeAvatar(String payeeAvatar) {
		PayeeAvatar = payeeAvatar;
	}

	public String getArriveType() {
		return ArriveType;
	}

	public void setArriveType(String arriveType) {
		ArriveType = arriveType;
	}

	public String getTxtAmount() {
		return txtAmount;
	}

	public void setTxtAmount(String txtAmount) {
		this.txtAmount = txtAmount;
	}

	public int getCommissionScheme() {
		return CommissionScheme;
	}

	public void setCommissionScheme(int commissionScheme) {
		CommissionScheme = commissionScheme;
	}

	public String getPayCommission() {
		return PayCommission;
	}

	public void setPayCommission(String payCommission) {
		PayCommission = payCommission;
	}

	public String getAddress() {
		return Address;
	}

	public float getAmount() {
		return Amount;
	}

	public String getConsignee() {
		return Consignee;
	}

	public String getOrderId() {
		return OrderId;
	}

	public int getPayStatus() {
		return PayStatus;
	}

	public String getPayTradeNum() {
		return PayTradeNum;
	}

	public int getPayeeShopId() {
		return PayeeShopId;
	}

	public String getPhone() {
		return Phone;
	}

	public String getProduct() {
		return Product;
	}

	public String getQRCode() {
		return QRCode;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public void setAddress(String address) {
		Address = address;
	}

	

	public void setAmount(float amount) {
		Amount = amount;
	}

	public void setConsignee(String consignee) {
		Consignee = consignee;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setPayStatus(int payStatus) {
		PayStatus = payStatus;
	}

	public void setPayTradeNum(String payTradeNum) {
		PayTradeNum = payTradeNum;
	}

	public void setPayeeShopId(int payeeShopId) {
		PayeeShopId = payeeShopId;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public void setProduct(String product) {
		Product = product;
	}

	public void setQRCode(String qrCode) {
		QRCode = qrCode;
	}

	/**
	 * Leaves out PayeeShopName, PayeeAvatar and PushedWx. The float Amount is wrapped in quotes
	 * like a string, for example Amount='12.5'.
	 */
	@Override
	public String toString() {
		return "OrderInfo{" +
				"Address='" + Address + '\'' +
				", Amount='" + Amount + '\'' +
				", Consignee='" + Consignee + '\'' +
				", OrderId='" + OrderId + '\'' +
				", PayStatus=" + PayStatus +
				", PayTradeNum='" + PayTradeNum + '\'' +
				", PayeeShopId=" + PayeeShopId +
				", Phone='" + Phone + '\'' +
				", Product='" + Product + '\'' +
				", QRCode='" + QRCode + '\'' +
				", ShareUrl='" + ShareUrl + '\'' +
				", PayCommission='" + PayCommission + '\'' +
				", CommissionScheme=" + CommissionScheme +
				", ArriveType='" + ArriveType + '\'' +
				", txtAmount='" + txtAmount + '\'' +
				'}';
	}
}
