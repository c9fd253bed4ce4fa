/*
 * Holds six int red-dot values, TradeFlow, NewMsg, ActCenter and three Menu fields, each with a
 * get/set pair. Each starts at 0 until set.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

public class UserRedDotInfo implements Serializable {
    public int getTradeFlow() {
        return TradeFlow;
    }

    public void setTradeFlow(int tradeFlow) {
        TradeFlow = tradeFlow;
    }

    public int getNewMsg() {
        return NewMsg;
    }

    public void setNewMsg(int newMsg) {
        NewMsg = newMsg;
    }

    /**
     * These are ints, unlike the long RedDotCount in CenterShopInfo, so they keep to the int
     * range.
     */
    private int TradeFlow;
    private int NewMsg;
    private int ActCenter;

    public int getActCenter() {
        return ActCenter;
    }

    public void setActCenter(int actCenter) {
        ActCenter = actCenter;
    }

    public int getMenuHome() {
        return MenuHome;
    }

    public void setMenuHome(int menuHome) {
        MenuHome = menuHome;
    }

    public int getMenuOrder() {
        return MenuOrder;
    }

    public void setMenuOrder(int menuOrder) {
        MenuOrder = menuOrder;
    }

    public int getMenuDevidend() {
        return MenuDevidend;
    }

    public void setMenuDevidend(int menuDevidend) {
        MenuDevidend = menuDevidend;
    }

    /// <summary>
    ///首页
    /// </summary>
    private int MenuHome;
    /**
     * No codes are documented for MenuOrder or MenuDevidend, and no range is checked on set.
     */
    private int MenuOrder;
    private int MenuDevidend;
}
