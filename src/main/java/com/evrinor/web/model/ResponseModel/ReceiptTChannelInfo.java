/*
 * Pairs one TChannelInfo with a selection flag, so each entry of a channel list can carry its own
 * selected state. The no-argument constructor leaves the flag false and the channel null; the
 * two-argument constructor takes the channel first, then the flag.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class ReceiptTChannelInfo implements Serializable{

    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public TChannelInfo gettChannelInfo() {
        return tChannelInfo;
    }

    public void settChannelInfo(TChannelInfo tChannelInfo) {
        this.tChannelInfo = tChannelInfo;
    }

    private TChannelInfo tChannelInfo;

    public ReceiptTChannelInfo() {
    }

    public ReceiptTChannelInfo(TChannelInfo tChannelInfo, boolean isSelect) {
        this.isSelect = isSelect;
        this.tChannelInfo = tChannelInfo;
    }


    @Override
    public String toString() {
        return "ReceiptTChannelInfo{" +
                "isSelect=" + isSelect +
                ", tChannelInfo=" + tChannelInfo +
                '}';
    }
}
