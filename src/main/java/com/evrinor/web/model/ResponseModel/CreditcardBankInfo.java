/*
 * Carries a bank's name, icon path and station channel id as read-only strings. There are no
 * setters.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * A bank that takes credit card applications (/creditcard/bank).
 */
public class CreditcardBankInfo implements Serializable {

    private String IconPath;
    private String Name;
    /**
     * StationChannelId is a String, so ids are compared as text.
     */
    private String StationChannelId;

    public String getIconPath() {
        return IconPath;
    }

    public String getName() {
        return Name;
    }

    public String getStationChannelId() {
        return StationChannelId;
    }
}
