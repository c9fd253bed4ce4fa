/*
 * Holds what a caller sends to create an order: the order and arrival type, the payer and payee
 * account ids, the order content with its list of screenshots, the amount, the pay channel and the
 * commission scheme. Every value, the amount included, is a String. The getters and setters pass
 * values through unchanged, with no checking or conversion.
 */
package com.evrinor.web.model.RequestParameter;

import java.io.Serializable;
import java.util.List;

public class CreateOrderParameter implements Serializable{

	// 到账类型
	private String ArriveType;

	// 订单类型 0 普通订单 1催款单
	private String OrderType;

	// 收款账户id
	private String PayeeShopId;

	// 付款账户id
	private String PayShopId;

	// 订单内容
	private String Product;

	// 订单截图
	private List<String> ProductPictures;

	// 收款金额
	private String Amount;

	// 支付渠道id
	private String PayChannelId;

	// 计算方案 1 → 快捷
	// 2 → 优惠
	private String commissionScheme;

	public String getArriveType() {
		return ArriveType;
	}

	public void setArriveType(String arriveType) {
		ArriveType = arriveType;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getPayeeShopId() {
		return PayeeShopId;
	}

	public void setPayeeShopId(String payeeShopId) {
		PayeeShopId = payeeShopId;
	}

	public String getPayShopId() {
		return PayShopId;
	}

	public void setPayShopId(String payShopId) {
		PayShopId = payShopId;
	}

	public String getProduct() {
		return Product;
	}

	public void setProduct(String product) {
		Product = product;
	}

	public List<String> getProductPictures() {
		return ProductPictures;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through
	 * getProductPictures. Null is accepted.
	 */
	public void setProductPictures(List<String> productPictures) {
		ProductPictures = productPictures;
	}

	public String getAmount() {
		return Amount;
	}

	/**
	 * The amount is text, so any parsing or range check happens outside this class. An empty or
	 * non-numeric string is stored as it is.
	 */
	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getPayChannelId() {
		return PayChannelId;
	}

	public void setPayChannelId(String payChannelId) {
		PayChannelId = payChannelId;
	}

	public String getCommissionScheme() {
		return commissionScheme;
	}

	/**
	 * Any string is accepted here, not only the "1" and "2" listed in the field comment.
	 */
	public void setCommissionScheme(String commissionScheme) {
		this.commissionScheme = commissionScheme;
	}
}
