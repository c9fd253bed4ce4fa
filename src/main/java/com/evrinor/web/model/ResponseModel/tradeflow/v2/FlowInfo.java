/*
 * Represents one trade-flow record with a show type, order, flow and pay numbers, order and pay
 * amounts, channel, scene, staff, amount and flow type fields. The same type also carries
 * TotalIncome, TotalOutlay, BillCount and TotalAmount beside the per-record fields. Nearly all
 * values are strings, counts and amounts included, so any arithmetic needs parsing first, and
 * FlowType holds its type as text that must be compared with equals. Two fields serve the view
 * rather than the data: ShowMenu and selDate.
 */
package com.evrinor.web.model.ResponseModel.tradeflow.v2;

import com.evrinor.web.model.event.FlowSelDateEvent;

import java.io.Serializable;

/**
 * 交易信息
 */

public class FlowInfo implements Serializable {
    /**
     * ShowType is an int with no values defined here; apart from ShowMenu and selDate it is the
     * only field that is not a String.
     */
    private int ShowType;

    private String OrderId;
    private String FlowNo;
    private String PayNo;
    private String PayTime;

    private String TotalIncome;
    private String TotalOutlay;
    private String BillCount;
    private String TotalAmount;

    private String OrderAmount;
    private String PayAmount;

    /**
     * Boxed Boolean set to false at construction, so a fresh object reads false; setShowMenu(null)
     * makes getShowMenu return null, and unboxing that into a boolean would throw.
     */
    private Boolean ShowMenu = false;//是否显示删除按钮。用做按钮选择控制

    //交易渠道
    private String Channel;
    private String Scene;
    private String SceneNo;
    private String StaffId;
    private String StaffName;
    //金额，可能为收入，也可能为支出
    private String Amount;
    //类型：1：收入，2：支出
    private String FlowType;
    //类型名称，如佣金结算
    private String FlowName;

    /**
     * Unlike every other field, selDate starts lowercase, and it holds an event object from the
     * event package rather than response data; it stays null until set.
     */
    private FlowSelDateEvent selDate;

    public FlowSelDateEvent getSelDate() {
        return selDate;
    }

    public void setSelDate(FlowSelDateEvent selDate) {
        this.selDate = selDate;
    }

    public Boolean getShowMenu() {
        return ShowMenu;
    }

    public void setShowMenu(Boolean showMenu) {
        ShowMenu = showMenu;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getFlowNo() {
        return FlowNo;
    }

    public void setFlowNo(String flowNo) {
        FlowNo = flowNo;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getFlowType() {
        return FlowType;
    }

    public void setFlowType(String flowType) {
        FlowType = flowType;
    }

    public String getFlowName() {
        return FlowName;
    }

    public void setFlowName(String flowName) {
        FlowName = flowName;
    }

    public String getSceneNo() {
        return SceneNo;
    }

    public void setSceneNo(String sceneNo) {
        SceneNo = sceneNo;
    }

    public String getTotalIncome() {
        return TotalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        TotalIncome = totalIncome;
    }

    public String getTotalOutlay() {
        return TotalOutlay;
    }

    public void setTotalOutlay(String totalOutlay) {
        TotalOutlay = totalOutlay;
    }

    public String getBillCount() {
        return BillCount;
    }

    public void setBillCount(String billCount) {
        BillCount = billCount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }
}
