package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Count limits of a card on a channel (PayQuota).
 */
public class NumberLimits implements Serializable {

    private TopUpLimits TopUp;

    public TopUpLimits getTopUp() {
        return TopUp;
    }

    /**
     * Count limits of top-ups; Daily or Month is null when there is no such limit.
     */
    public static class TopUpLimits implements Serializable {

        private CountLimit Daily;
        private CountLimit Month;

        public CountLimit getDaily() {
            return Daily;
        }

        public CountLimit getMonth() {
            return Month;
        }
    }

    /**
     * A count limit: Max payments in the period, Remainder still allowed.
     */
    public static class CountLimit implements Serializable {

        private int Max;
        private int Remainder;

        public int getMax() {
            return Max;
        }

        public int getRemainder() {
            return Remainder;
        }
    }
}
