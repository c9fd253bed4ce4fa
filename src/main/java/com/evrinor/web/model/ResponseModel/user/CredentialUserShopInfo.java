/*
 * Holds a shop's credential and business-licence details along with its basic profile, as
 * Serializable fields with get/set pairs. Only getPictureArrs does any work: on each call it turns
 * the JSON text stored in Pictures into a list of strings with Gson. Nothing links the fields to
 * one another, so callers set each one separately, and nothing is validated on set.
 */
package com.evrinor.web.model.ResponseModel.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CredentialUserShopInfo implements Serializable {
    public String getOperateStatus() {
        return OperateStatus;
    }

    public void setOperateStatus(String operateStatus) {
        OperateStatus = operateStatus;
    }

    /**
     * Kept as a string, unlike the int status fields below, so callers compare text here rather
     * than numbers.
     */
    private  String OperateStatus;
    private String LicenseDate; // 营业执照日期
    public String getLicenseDate() {
        return LicenseDate;
    }

    public void setLicenseDate(String licenseDate) {
        LicenseDate = licenseDate;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    private String OrgCode;
    /**
     * Stored as text, so any arithmetic on the amount has to parse it first.
     */
    private String Capital; // 注册资金
    public String getCapital() {
        return Capital;
    }

    public void setCapital(String capital) {
        Capital = capital;
    }

    /// <summary>
    /// 公司地区
    /// </summary>
    private String CompanyArea;

    public String getCompanyArea() {
        return CompanyArea;
    }

    public void setCompanyArea(String companyArea) {
        CompanyArea = companyArea;
    }


    /// <summary>
    /// 公司地址
    /// </summary>
    private String CompanyAddress;

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }


    /// <summary>
    /// 经营范围
    /// </summary>
    private String BusinessScope;

    public String getBusinessScope() {
        return BusinessScope;
    }

    public void setBusinessScope(String businessScope) {
        BusinessScope = businessScope;
    }



    /// <summary>
    /// 企业法人
    /// </summary>
    private String AuditedName;

    public String getAuditedName() {
        return AuditedName;
    }

    public void setAuditedName(String auditedName) {
        AuditedName = auditedName;
    }

    /// <summary>
    /// 新员工数
    /// </summary>
    private long NewStaffCount;

    public long getNewStaffCount() {
        return NewStaffCount;
    }

    public void setNewStaffCount(long newStaffCount) {
        NewStaffCount = newStaffCount;
    }

    /**
     * Holds the album as raw JSON text, not as a list. getPictureArrs reads it, so setPictures
     * must be given a JSON array of strings for that parse to succeed.
     */
    private String Pictures;    // 店铺相册
    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }
    /// <summary>
    /// 店铺相册
    /// </summary>
    public ArrayList<String> getPictureArrs() {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds an ArrayList of String and not a raw list.
        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        // A new list is built on every call, so edits to it never reach Pictures. A null or empty
        // Pictures gives null, and malformed or non-array text makes Gson throw
        // JsonSyntaxException.
        ArrayList<String> pictures = new Gson().fromJson(Pictures, type);

        return pictures;
    }

    /// <summary>
    /// 通过状态
    /// </summary>
    private int Status;

    /**
     * Status is an int that reads 0 until set, and no code is checked here.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }


    /// <summary>
    /// 店铺类型
    /// </summary>
    private int MerchantType;

    /**
     * The value passes through unchecked, as with the same field in CenterShopInfo.
     */
    public int getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(int merchantType) {
        MerchantType = merchantType;
    }

    /// <summary>
    /// 店铺ID
    /// </summary>
    private int ShopId;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    /// <summary>
    /// 图标
    /// </summary>
    private String Logo;

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    /// <summary>
    /// 店名
    /// </summary>
    private String ShopName;

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    /// <summary>
    /// 电话
    /// </summary>
    private String Phone;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /// <summary>
    /// 地址
    /// </summary>
    private String Address;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /// <summary>
    /// 描述
    /// </summary>
    private String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /// <summary>
    /// 认证状态：
    /// 认证中：1
    /// 认证通过：2
    /// 认证不通过：3
    /// </summary>
    private int CredentialsStatus;

    /**
     * The listed codes start at 1, so the 0 left by construction matches none of them.
     */
    public int getCredentialsStatus() {
        return CredentialsStatus;
    }

    public void setCredentialsStatus(int credentialsStatus) {
        CredentialsStatus = credentialsStatus;
    }
    /// <summary>
    /// 营业执照公司名称
    /// </summary>
    private String CompanyName;

    /**
     * Held separately from ShopName; neither setter touches the other, so the two may differ.
     */
    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    /// <summary>
    /// 法人代表
    /// </summary>
    private String LegalRepresentative;

    /**
     * Held apart from AuditedName, whose comment describes a similar role; setting one never
     * updates the other.
     */
    public String getLegalRepresentative() {
        return LegalRepresentative;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        LegalRepresentative = legalRepresentative;
    }
}
