/*
 * Holds the payment limits and prompts for one pay channel: per-transaction maximum and minimum, a
 * daily count limit, whether CVV2 is required, and two tip texts. The class only stores these
 * values; nothing here enforces them.
 */
package com.evrinor.web.model.ResponseModel.businessshop;

import java.io.Serializable;

public class PayQuotaInfo implements Serializable
{
	
      // PayChannelId string 支付渠道ID
      private String PayChannelId ;
	
	// SingleQuota float 单笔限额
      private double SingleQuota ;
    
    // DayNumber int 每天张数限制
      private int DayNumber ;
      
      // NeedCVV2  0不需要，1：需要输入3位 CVV2@信用卡安全码
      private int NeedCVV2 ;
      
		// MinAmount float 单笔最小金额限制 如果为0则不限制
      private double MinAmount ;
      
		// AmountTips string 金额单笔最小金额限制提示语，空值则不显示 
     private String  AmountTips ;
     
     // ChannelTip string 渠道提示语
     private String ChannelTip ;
      

	 
      public int getDayNumber()
	{
		return DayNumber;
	}


	
	public void setDayNumber(int dayNumber)
	{
		DayNumber = dayNumber;
	}


	public double getSingleQuota()
	{
		return SingleQuota;
	}

	
	public void setSingleQuota(double singleQuota)
	{
		SingleQuota = singleQuota;
	}

	
	public String getPayChannelId()
	{
		return PayChannelId;
	}

	
	public void setPayChannelId(String payChannelId)
	{
		PayChannelId = payChannelId;
	}


	
	public int getNeedCVV2()
	{
		return NeedCVV2;
	}


	
	public void setNeedCVV2(int needCVV2)
	{
		NeedCVV2 = needCVV2;
	}

    
    /**
     * Per the field note, a MinAmount of 0 means no minimum. With MinAmount 0 and SingleQuota 500,
     * any amount up to 500 is within the limits, while MinAmount 10 would also rule out 5.
     */
    public double getMinAmount() {
        return MinAmount;
    }


    
    public void setMinAmount(double minAmount) {
        MinAmount = minAmount;
    }


    
    /**
     * Per its field note, an empty AmountTips means no tip is shown.
     */
    public String getAmountTips() {
        return AmountTips;
    }


    
    public void setAmountTips(String amountTips) {
        AmountTips = amountTips;
    }


    
    public String getChannelTip() {
        return ChannelTip;
    }


    
    public void setChannelTip(String channelTip) {
        ChannelTip = channelTip;
    }
	
}
