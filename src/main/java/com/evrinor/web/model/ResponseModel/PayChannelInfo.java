/*
 * Describes one payment channel for display and selection: the id, name, subtitle, limit and
 * explanation text, the commission rate, quota text, and minimum and maximum amounts as strings.
 * It also holds int flags for the inputs a payment needs (city, merchant, bound card, CVV2, MCC,
 * verify code), plus enable, maintenance, white-list, scene, expiry and open-mode values. A
 * separate boolean canUse starts true. Every field has its own getter and setter, and no method
 * reads one field to set another.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 支付渠道状态
 */
public class PayChannelInfo implements Serializable{

    /**
     * NeedCity and NeedMerchant are int flags and read 0 until set.
     */
    public int getNeedCity() {
        return NeedCity;
    }

    public void setNeedCity(int needCity) {
        NeedCity = needCity;
    }

    public int getNeedMerchant() {
        return NeedMerchant;
    }

    public void setNeedMerchant(int needMerchant) {
        NeedMerchant = needMerchant;
    }

    /**
     * 通道Id
     */
    private String PayChannelId ;

    /**
     * 通道名称
     */
    private String ChannelName;

    /**
     * 副标题
     */
    private String SubTitle;

    /**
     * 限制提示
     */
    private String Limit;
    /**
     * 说明
     */
    private String Explain;
    //支付额度信息描述
    private String PayQuotaDesc;

    //手续费
    private String CommissionRate;

    //是否需要市信息
    private int NeedCity;

    //是否需要商户名称
    private int NeedMerchant;

    public int getNeedBindCard() {
        return NeedBindCard;
    }

    public void setNeedBindCard(int needBindCard) {
        NeedBindCard = needBindCard;
    }

    public int getNeedCVV2() {
        return NeedCVV2;
    }

    public void setNeedCVV2(int needCVV2) {
        NeedCVV2 = needCVV2;
    }

    public int getNeedMCC() {
        return NeedMCC;
    }

    public void setNeedMCC(int needMCC) {
        NeedMCC = needMCC;
    }

    //是否需要绑定银行卡
    private int NeedBindCard;

    //是否需要CVV2
    private int NeedCVV2;

    //是否需要MCC
    private int NeedMCC;


    public String getWarningMessage() {
        return WarningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        WarningMessage = warningMessage;
    }

    /**
     * 警告消息（比如哪个渠道维护中）
     */
    private String WarningMessage;

    /**
     * Inverted from what the name suggests: per the field comment, 0 means usable and 1 means
     * disabled.
     */
    public int getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(int isEnable) {
        IsEnable = isEnable;
    }

    //是否可用 0 可用(输出) 1禁用
    private int IsEnable;

    /**
     * Status is a String, so the maintenance check compares text such as "0" or "1" rather than
     * numbers.
     */
    public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getQuotaDesc() {
		return QuotaDesc;
	}

	public void setQuotaDesc(String quotaDesc) {
		QuotaDesc = quotaDesc;
	}

	public String getMaxPayAmount() {
		return MaxPayAmount;
	}

	public void setMaxPayAmount(String maxPayAmount) {
		MaxPayAmount = maxPayAmount;
	}

	public String getMinPayAmount() {
		return MinPayAmount;
	}

	public void setMinPayAmount(String minPayAmount) {
		MinPayAmount = minPayAmount;
	}

	/**
     *0 可用 1 维护中
     */
    private String Status;
    private String QuotaDesc;
    /**
     * Both amount bounds are strings. Comparing them with a payment amount needs parsing outside
     * this class.
     */
    private String MaxPayAmount;
    private String MinPayAmount;
    /**
     * SceneType is free text with no fixed set of values here.
     */
    private String SceneType ;//场景类型，用来判断是使用哪种渠道

	public String getSceneType() {
		return SceneType;
	}

	public void setSceneType(String sceneType) {
		SceneType = sceneType;
	}

	public int getExpireTime() {
		return ExpireTime;
	}

	public void setExpireTime(int expireTime) {
		ExpireTime = expireTime;
	}

	private int ExpireTime ;
    /**
     * canUse defaults to true and is separate from IsEnable and Status. Nothing in this class
     * keeps the three in step.
     */
    private boolean canUse=true;

    public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	public int getIsWhiteList() {
		return IsWhiteList;
	}

	public void setIsWhiteList(int isWhiteList) {
		IsWhiteList = isWhiteList;
	}

	/**
	 * IsWhiteList is an int flag and reads 0 until set.
	 */
	private int IsWhiteList;

	public String getPayChannelId() {
		return PayChannelId;
	}

	public void setPayChannelId(String payChannelId) {
		PayChannelId = payChannelId;
	}

	public String getChannelName() {
		return ChannelName;
	}

	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getLimit() {
		return Limit;
	}

	public void setLimit(String limit) {
		Limit = limit;
	}

	public String getExplain() {
		return Explain;
	}

	public void setExplain(String explain) {
		Explain = explain;
	}

    private int NeedVerifyCode;

    public String getPayQuotaDesc() {
        return PayQuotaDesc;
    }

    public void setPayQuotaDesc(String payQuotaDesc) {
        PayQuotaDesc = payQuotaDesc;
    }

    public int getNeedVerifyCode() {
        return NeedVerifyCode;
    }

    public String getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        CommissionRate = commissionRate;
    }

    public void setNeedVerifyCode(int needVerifyCode) {
        NeedVerifyCode = needVerifyCode;
    }

    //支付模式 0 正常模式，1 口令模式
    private int OpenType = 0;

    /**
     * OpenType starts at 0, normal mode, so a channel never set here is treated as normal mode.
     */
    public int getOpenType() {
        return OpenType;
    }

    public void setOpenType(int openType) {
        OpenType = openType;
    }

    /**
     * Prints only the id, name, text fields, commission rate, NeedVerifyCode and OpenType. Status,
     * IsEnable, canUse and the other flags are not shown.
     */
    @Override
    public String toString() {
        return "PayChannelInfo{" +
                "  PayChannelId='" + PayChannelId + '\'' +
                ", ChannelName='" + ChannelName + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", Limit='" + Limit + '\'' +
                ", Explain='" + Explain + '\'' +
                ", PayQuotaDesc='" + PayQuotaDesc + '\'' +
                ", CommissionRate='" + CommissionRate + '\'' +
                ", NeedVerifyCode=" + NeedVerifyCode +
                ", OpenType=" + OpenType +
                '}';
    }
}
