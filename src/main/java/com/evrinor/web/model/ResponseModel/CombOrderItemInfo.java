/*
 * Holds one row of the combined order list as the server returns it, with getters only. Every
 * field is text except PayStatus, so amounts such as Amount and MonthAmount must be parsed before
 * any arithmetic on them.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One row of the combined order list (/Order/CombiningList). Amounts and status come as text.
 */
public class CombOrderItemInfo implements Serializable {

    private String OrderId;
    private String Type;
    private String Avatar;
    private String Name;
    private String Month;
    private String MonthAmount;
    private String Amount;
    private String CreateTime;
    private String Product;
    private String Status;
    /**
     * An int, so unlike the text fields it is never null, and it reads 0 when unset.
     */
    private int PayStatus; // 1 paid

    public String getOrderId() {
        return OrderId;
    }

    public String getType() {
        return Type;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getName() {
        return Name;
    }

    public String getMonth() {
        return Month;
    }

    public String getMonthAmount() {
        return MonthAmount;
    }

    public String getAmount() {
        return Amount;
    }

    public String getCreateTime() {
        return CreateTime;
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
}
