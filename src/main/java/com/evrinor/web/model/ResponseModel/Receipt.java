/*
 * Carries one receipt for the cashier screen: the amount, content text, contact name, phone and
 * address, plus a nested OrderInfo, CommissionInfo, AppPayInfo, a FriendItem and the chosen
 * TChannelInfo. Each accessor only reads or writes one field, so the object is freely mutable and
 * shares its nested objects with whoever set them. toString prints the nested objects through
 * their own toString.
 */
package com.evrinor.web.model.ResponseModel;

import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Receipt implements Serializable {
    private double money;
    private String content;
    /**
     * A Boolean rather than a boolean, so it is null until set, and unboxing getIsDispatchin()
     * into a boolean would then throw NullPointerException.
     */
    private Boolean isDispatchin;//是否需要派单

    //是否显示cardview的根视图布局
    public Boolean getShowBottom() {
        return showBottom;
    }

    public void setShowBottom(Boolean showBottom) {
        this.showBottom = showBottom;
    }

    /**
     * Starts as true, so a new receipt has getShowBottom() true until it is changed; storing null
     * makes later unboxing fail.
     */
    private Boolean showBottom = true;
    private String contactName;
    private String phoneNum;
    private String address;

    private OrderInfo orderinfo;
    private CommissionInfo commissionInfo;
    /**
     * A primitive, so it reads 0 when never set, and 0 cannot be told apart from an unset scheme.
     */
    private int commissionScheme;// 分润方案
    private ArrayList<TChannelMarge> channelMargeArrayList;//收银台支持的方式


    public TChannelInfo getCurrentPayChannel() {
        return currentPayChannel;
    }

    public void setCurrentPayChannel(TChannelInfo currentPayChannel) {
        this.currentPayChannel = currentPayChannel;
    }

    /**
     * Has the same TChannelInfo type as each side of a TChannelMarge pair, so a chosen T0 or T1
     * channel can be stored here as it is.
     */
    private TChannelInfo currentPayChannel;//收银台当前支付方式

    public AppPayInfo getAppPayInfo() {
        return appPayInfo;
    }

    public void setAppPayInfo(AppPayInfo appPayInfo) {
        this.appPayInfo = appPayInfo;
    }

    private AppPayInfo appPayInfo;


    public CommissionInfo getCommissionInfo() {
        return commissionInfo;
    }

    public void setCommissionInfo(CommissionInfo commissionInfo) {
        this.commissionInfo = commissionInfo;
    }

    public int getCommissionScheme() {
        return commissionScheme;
    }

    public void setCommissionScheme(int commissionScheme) {
        this.commissionScheme = commissionScheme;
    }

    public OrderInfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderInfo orderinfo) {
        this.orderinfo = orderinfo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getIsDispatchin() {
        return isDispatchin;
    }

    public void setIsDispatchin(Boolean isDispatchin) {
        this.isDispatchin = isDispatchin;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Prints every field from money through appPayInfo, but leaves out showBottom and
     * payFriendInfo; null fields print as "null".
     */
    @Override
    public String toString() {
        return "Receipt{" +
                "money=" + money +
                ", content='" + content + '\'' +
                ", isDispatchin=" + isDispatchin +
                ", contactName='" + contactName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", address='" + address + '\'' +
                ", orderinfo=" + orderinfo +
                ", commissionInfo=" + commissionInfo +
                ", commissionScheme=" + commissionScheme +
                ", channelMargeArrayList=" + channelMargeArrayList +
                ", currentPayChannel=" + currentPayChannel +
                ", appPayInfo=" + appPayInfo +
                '}';
    }

    public FriendItem getPayFriendInfo() {
        return payFriendInfo;
    }

    public void setPayFriendInfo(FriendItem payFriendInfo) {
        this.payFriendInfo = payFriendInfo;
    }

    private FriendItem payFriendInfo;
}
