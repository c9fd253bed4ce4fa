/*
 * Holds one entry of a lock list for a shop: contact name and phone, identity and card numbers, a
 * remark, an insurance number, effective and expiry times and a status code. Every value is a
 * String except the int status. Each accessor reads or writes its field directly, so no format,
 * date order or status change is checked.
 */
package com.evrinor.web.model.ResponseModel.safe;

import java.io.Serializable;

/**
 * 安全锁列表
 */

public class SafeInfo implements Serializable {
    /**
     * ShopId is a String here, unlike the int shop id in the invite shop bean, so ids from the two
     * classes cannot be compared without conversion.
     */
    private String ShopId;
    private String CreateTime;
    private String Name;
    private String Phone;   //联系电话号码
    private String IdNumber;//身份证号码
    private String CardNo;  //银行卡号码
    private String Remark;  //开户行

    private String InsuranceNo;

    /**
     * Both times are plain strings; nothing here ensures EffectTime comes before ExpireTime or
     * that Status agrees with them.
     */
    private String EffectTime;
    private String ExpireTime;

    private int Status;//状态：0待生效；1生效中；2已使用

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getIdNumber() {
        return IdNumber;
    }

    public void setIdNumber(String idNumber) {
        IdNumber = idNumber;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getInsuranceNo() {
        return InsuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        InsuranceNo = insuranceNo;
    }

    public String getEffectTime() {
        return EffectTime;
    }

    public void setEffectTime(String effectTime) {
        EffectTime = effectTime;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
