/*
 * Extends ShopUserInfo with four plain values: a long red-dot count, a message, a merchant type
 * and an IsBoss int. Each has a get/set pair and no other logic.
 */
package com.evrinor.web.model.ResponseModel.user;

public class CenterShopInfo extends ShopUserInfo {
    /**
     * This count is a long, while the red-dot values in UserRedDotInfo are ints.
     */
    private long RedDotCount;

    private String Message;

    public long getRedDotCount() {
        return RedDotCount;
    }

    public void setRedDotCount(long redDotCount) {
        RedDotCount = redDotCount;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }


    /// <summary>
    /// 店铺类型
    /// </summary>
    private int MerchantType;

    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    private  int IsBoss;

    public int getIsBoss() {
        return IsBoss;
    }

    public void setIsBoss(int isBoss) {
        IsBoss = isBoss;
    }
}
