/*
 * Describes a published app build: download URL, terminal type, update time, release notes,
 * numeric and named version, server time, file checksum, a web-only file version and a
 * mandatory-upgrade flag. It can be built empty and filled through setters, or filled at once by
 * the nine-argument constructor. toString prints the fields for logging.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * 版本类
 */
public class AppVersion implements Serializable
{

    /**
     * Fixing the serialization id keeps serialized instances readable after fields are added or
     * reordered, as long as the classes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String DownloadUrl;

    private String TermialType; // 终端类型 0:安卓, 1:IOS

    private String UpdateTime;

    private String VersionDetail;

    private int VerId;

    private String Version; // app的versionName

    private int MandatoryUpgrade;


    /**
     * MandatoryUpgrade is an int flag and reads 0 until set. The constructor below never sets it.
     */
    public int getMandatoryUpgrade() {
        return MandatoryUpgrade;
    }

    public void setMandatoryUpgrade(int mandatoryUpgrade) {
        MandatoryUpgrade = mandatoryUpgrade;
    }

    /**
     * SystemTime is a boxed Long, so unlike VerId it can stay null when no time was supplied.
     */
    private Long SystemTime; //系统当前时间
    private String  MD5; //文件校验码

    public String getFileVersion() {
        return FileVersion;
    }

    public void setFileVersion(String fileVersion) {
        FileVersion = fileVersion;
    }

    private String FileVersion;//文件版本 （web用）

    public AppVersion(){
            super();

    }

    /**
     * Assigns every field except MandatoryUpgrade, which stays 0. To set it, call
     * setMandatoryUpgrade after construction.
     */
    public AppVersion(String downloadUrl, String termialType, String updateTime,
                      String versionDetail, int verId, String version, Long systemTime,
                      String MD5, String FileVersion) {
        DownloadUrl = downloadUrl;
        TermialType = termialType;
        UpdateTime = updateTime;
        VersionDetail = versionDetail;
        VerId = verId;
        Version = version;
        SystemTime = systemTime;
        this.MD5 = MD5;
        this.FileVersion = FileVersion;
    }

    /**
     * A static getter that always returns the constant 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }
    public String getTermialType() {
        return TermialType;
    }
    public void setTermialType(String termialType) {
        TermialType = termialType;
    }
    public String getUpdateTime() {
        return UpdateTime;
    }
    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }
    public String getVersionDetail() {
        return VersionDetail;
    }
    public void setVersionDetail(String versionDetail) {
        VersionDetail = versionDetail;
    }
    public int getVerId() {
        return VerId;
    }
    public void setVerId(int verId) {
        VerId = verId;
    }
    public String getVersion() {
        return Version;
    }
    public void setVersion(String version) {
        Version = version;
    }
    public Long getSystemTime() {
        return SystemTime;
    }
    public void setSystemTime(Long systemTime) {
        SystemTime = systemTime;
    }


    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }


    /**
     * MandatoryUpgrade is left out of the text. String fields are wrapped in single quotes, so
     * null shows as 'null'.
     */
    @Override
    public String toString() {
        return "AppVersion{" +
                "DownloadUrl='" + DownloadUrl + '\'' +
                ", TermialType='" + TermialType + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", VersionDetail='" + VersionDetail + '\'' +
                ", VerId=" + VerId +
                ", Version='" + Version + '\'' +
                ", SystemTime=" + SystemTime +
                ", MD5='" + MD5 + '\'' +
                ", FileVersion='" + FileVersion + '\'' +
                '}';
    }
}
