/*
 * Gathers a combined order's summary fields and three lists: bills, payment flows and sale flows.
 * Each list is an ArrayList of a Serializable type, which keeps the whole object serializable. A
 * list that was never filled stays null, so callers check before iterating.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Combined order detail from /Order/CombiningDetail: the order as listed (CombOrderItemInfo's
 * fields), its bills, its money flows and, for a sale, its split (commission) flows.
 */
public class OrderCombDetailInfo implements Serializable {

    private String OrderNo;
    private String Avatar;
    private String Name;
    private String Amount;
    private String Product;
    /**
     * Status is text while PayStatus is an int. They are separate fields and are not kept in step.
     */
    private String Status;
    /**
     * PayStatus defaults to 0 when unset, which reads as not paid.
     */
    private int PayStatus; // 1 paid
    private String CreateTime;
    private ArrayList<OrderCombBills> Bills;
    private ArrayList<OrderCombFlows> Flows;
    /**
     * For orders that are not sales, SaleFlows may be null or empty.
     */
    private ArrayList<OrderSaleCombFlows> SaleFlows;

    public String getOrderNo() {
        return OrderNo;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getName() {
        return Name;
    }

    public String getAmount() {
        return Amount;
    }

    public String getProduct() {
        return Product;
    }

    public String getStatus() {
        return Status;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public ArrayList<OrderCombBills> getBills() {
        return Bills;
    }

    public ArrayList<OrderCombFlows> getFlows() {
        return Flows;
    }

    public ArrayList<OrderSaleCombFlows> getSaleFlows() {
        return SaleFlows;
    }
}
