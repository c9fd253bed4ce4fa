/*
 * Describes a payment quota: a support flag, a limit tip and nested amount and count limits held
 * as AmountLimits and NumberLimits objects. Each is reached through its own getter and setter.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class PayQuota implements Serializable {
	private String LimitTip;   //日志比较有效
	private int IsSupported;    //是否支持
	/**
	 * The field shares its name with its type. Java reads the name as the type in declarations and
	 * as the field in expressions, so the setter assignment targets the field.
	 */
	private AmountLimits AmountLimits; // 金额限制

	public NumberLimits getNumberLimits() {
		return NumberLimits;
	}

	public void setNumberLimits(NumberLimits numberLimits) {
		NumberLimits = numberLimits;
	}

	private NumberLimits NumberLimits; // 次数限制

	/**
	 * IsSupported is an int flag and reads 0 until set.
	 */
	public int getIsSupported() {
		return IsSupported;
	}
	public void setIsSupported(int isSupported) {
		IsSupported = isSupported;
	}
	public AmountLimits getAmountLimits() {
		return AmountLimits;
	}
	public void setAmountLimits(AmountLimits amountLimits) {
		AmountLimits = amountLimits;
	}

	public String getLimitTip() {
		return LimitTip;
	}

	public void setLimitTip(String limitTip) {
		LimitTip = limitTip;
	}


}
