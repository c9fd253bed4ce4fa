package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Amount limits of a card on a channel (PayQuota), all in cents. DayLimits is what is left of
 * the day's DayMax.
 */
public class AmountLimits implements Serializable {

    private long SingleMin;
    private long SingleMax;
    private long DayMax;
    private long DayLimits;

    public long getSingleMin() {
        return SingleMin;
    }

    public long getSingleMax() {
        return SingleMax;
    }

    public long getDayMax() {
        return DayMax;
    }

    public long getDayLimits() {
        return DayLimits;
    }
}
