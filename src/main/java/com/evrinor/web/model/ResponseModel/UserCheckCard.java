/*
 * Holds the card data shown for a user: the shop name, a UserCardInfo, the commission type, a
 * title, a default-withdrawal flag and an identity QR code URL. Each accessor reads or writes one
 * field with no checks. The class has no toString, so printing it gives Object's default form.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class UserCheckCard implements Serializable{
    private String ShopName;
    private UserCardInfo CardInfo;
    private int CommissionType;//分润方案
    private String Title;
    /**
     * Reads 0 until set; the comment marks only 1 as selected.
     */
    private int IsDefault; //默认提现 1选中
    private String QrCodeUrl;//用户身份二维码

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public UserCardInfo getCardInfo() {
        return CardInfo;
    }

    public void setCardInfo(UserCardInfo cardInfo) {
        CardInfo = cardInfo;
    }

    public int getCommissionType() {
        return CommissionType;
    }

    public void setCommissionType(int commissionType) {
        CommissionType = commissionType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    public String getQrCodeUrl() {
        return QrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        QrCodeUrl = qrCodeUrl;
    }
}
