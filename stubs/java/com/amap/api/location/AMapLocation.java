// Stand-in for AMap's AMapLocation (com.amap.api.location): an Android Location plus the place
// names Android's Geocoder gives for it (empty where it gives none) and an error code, 0 for a fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** A fresh fix from GPS. */
    static final int TYPE_GPS = 1;
    /** The last known fix of some provider. */
    static final int TYPE_LAST_KNOWN = 2;
    /** A fresh fix from another provider (network, fused). */
    static final int TYPE_NETWORK = 3;

    static final int ERROR_NONE = 0;
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_FIX = 4;

    private int errorCode = ERROR_NONE;
    private String errorInfo = "success";
    private int locationType;
    private String country = "";
    private String province = "";
    private String city = "";

    AMapLocation(Location fix, int locationType) {
        super(fix);
        this.locationType = locationType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        setTime(System.currentTimeMillis());
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setPlace(String country, String province, String city) {
        this.country = country == null ? "" : country;
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo
                + ", type=" + locationType + ", lat=" + getLatitude() + ", lon=" + getLongitude()
                + ", accuracy=" + getAccuracy() + ", time=" + getTime()
                + ", country=" + country + ", province=" + province + ", city=" + city + "}";
    }
}
