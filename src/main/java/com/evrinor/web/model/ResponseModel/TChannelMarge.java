/*
 * Pairs two TChannelInfo entries, one as T0Channel and one as T1Channel, and Receipt keeps a list
 * of these pairs. Either side may be null, and toString prints both sides through
 * TChannelInfo.toString.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class TChannelMarge implements Serializable{
    private TChannelInfo T0Channel;
    private TChannelInfo T1Channel;

    public TChannelInfo getT0Channel() {
        return T0Channel;
    }

    public void setT0Channel(TChannelInfo t0Channel) {
        T0Channel = t0Channel;
    }

    public TChannelInfo getT1Channel() {
        return T1Channel;
    }

    public void setT1Channel(TChannelInfo t1Channel) {
        T1Channel = t1Channel;
    }

    @Override
    public String toString() {
        return "TChannelMarge{" +
                "T0Channel=" + T0Channel +
                ", T1Channel=" + T1Channel +
                '}';
    }
}
