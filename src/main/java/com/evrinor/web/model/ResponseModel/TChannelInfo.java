/*
 * Describes one payment channel offered at the cashier: display texts (title, subtitle,
 * explanation, descriptions and quota text), amount bounds, a type and two int flags, Alipay and
 * WeChat scan channel ids, and a list of PayChannelInfo. TChannelMarge holds a T0 and a T1
 * instance, while Receipt and ReceiptTChannelInfo each hold a single one. Each accessor reads or
 * writes its field directly, except getDetailDescription, which reshapes its value on the way out.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TChannelInfo implements Serializable {
    private String Explain;// 通道说明
    /**
     * getChannels returns this same ArrayList, so adding or removing items through the getter
     * changes this object's list.
     */
    private ArrayList<PayChannelInfo> Channels;
    /**
     * Type, MaxAllowed and MinAllowed are primitives, so they read 0 when never set.
     */
    private int Type;
    private int MaxAllowed;
    private int MinAllowed;
    private String ChannelName;
    private String SubTitle;// 通道标题
    private String InputDescription;
    private String Description;
    private String DetailDescription;
    private String Title;
    private String AlipayScanChannelId;// 支付宝下单渠道id
    private String WepayScanChannelId;// 微信下单渠道id
    private String PayQuotaDesc;
    private int IsWhiteList;//是否白名单
    private int BarcodePay;//条码支付

    public int getBarcodePay() {
        return BarcodePay;
    }

    public void setBarcodePay(int barcodePay) {
        BarcodePay = barcodePay;
    }

    public int getIsWhiteList() {
        return IsWhiteList;
    }

    public void setIsWhiteList(int isWhiteList) {
        IsWhiteList = isWhiteList;
    }

    public String getPayQuotaDesc() {
        return PayQuotaDesc;
    }

    public void setPayQuotaDesc(String payQuotaDesc) {
        PayQuotaDesc = payQuotaDesc;
    }

    /**
     * The bounds are whole ints, and nothing in this class checks an amount against them or
     * compares the two.
     */
    public int getMinAllowed() {
        return MinAllowed;
    }

    public void setMinAllowed(int minAllowed) {
        MinAllowed = minAllowed;
    }

    public int getMaxAllowed() {
        return MaxAllowed;
    }

    public void setMaxAllowed(int maxAllowed) {
        MaxAllowed = maxAllowed;
    }

    public String getInputDescription() {
        return InputDescription;
    }

    public void setInputDescription(String inputDescription) {
        InputDescription = inputDescription;
    }

    /**
     * Puts "\r\n" before every "•", leaving the field as it is. For example, "•a•b" gives
     * "\r\n•a\r\n•b" on every call.
     */
    public String getDetailDescription() {
        // Null and empty values skip the replace and come back unchanged, so null stays null.
        if (DetailDescription != null && !DetailDescription.equals("")) {
            // The line break is added on every read, so passing a getter result back to
            // setDetailDescription doubles it: a stored "•a" reads "\r\n•a", and after it is set
            // again it reads "\r\n\r\n•a".
            return DetailDescription.replace("•", "\r\n•");
        }
        return DetailDescription;
    }

    public void setDetailDescription(String detailDescription) {
        DetailDescription = detailDescription;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAlipayScanChannelId() {
        return AlipayScanChannelId;
    }

    public void setAlipayScanChannelId(String alipayScanChannelId) {
        AlipayScanChannelId = alipayScanChannelId;
    }

    public String getWepayScanChannelId() {
        return WepayScanChannelId;
    }

    public void setWepayScanChannelId(String wepayScanChannelId) {
        WepayScanChannelId = wepayScanChannelId;
    }


    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public ArrayList<PayChannelInfo> getChannels() {
        return Channels;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show here.
     */
    public void setChannels(ArrayList<PayChannelInfo> channels) {
        Channels = channels;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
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

    /**
     * BarcodePay is not printed. DetailDescription is printed as stored, without the line breaks
     * that getDetailDescription adds.
     */
    @Override
    public String toString() {
        return "TChannelInfo{" +
                "Explain='" + Explain + '\'' +
                ", Channels=" + Channels +
                ", Type=" + Type +
                ", MaxAllowed=" + MaxAllowed +
                ", MinAllowed=" + MinAllowed +
                ", ChannelName='" + ChannelName + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", InputDescription='" + InputDescription + '\'' +
                ", Description='" + Description + '\'' +
                ", DetailDescription='" + DetailDescription + '\'' +
                ", Title='" + Title + '\'' +
                ", AlipayScanChannelId='" + AlipayScanChannelId + '\'' +
                ", WepayScanChannelId='" + WepayScanChannelId + '\'' +
                ", PayQuotaDesc='" + PayQuotaDesc + '\'' +
                ", IsWhiteList=" + IsWhiteList +
                '}';
    }
}
