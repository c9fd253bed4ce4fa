/*
 * Holds one flow's detail as strings, plus a nested RateInfo. RateInfo is a static nested
 * Serializable class, so it serializes along with the outer object without holding a reference
 * back to it. Rate stays null if never filled, so callers check it before reading any rate.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Detail of one payment flow (/Order/GetPaymentsFlow). FlowType "1" sale, "2" purchase; OrderId
 * and OriginNo name the order behind it.
 */
public class PaymentsFlowDetailInfo implements Serializable {

    private String FlowNo;
    /**
     * FlowType is a code and FlowTypeName is its display text. This class does not keep the two
     * consistent.
     */
    private String FlowType;
    private String FlowTypeName;
    private String Amount;
    private String ChannelName;
    /**
     * ATime is a time held as text. No format is enforced here.
     */
    private String ATime;
    private String OperatorName;
    private String OrderId;
    /**
     * OrderId and OriginNo are separate identifiers of the order, and either may be null.
     */
    private String OriginNo;
    private RateInfo Rate;

    public String getFlowNo() {
        return FlowNo;
    }

    public String getFlowType() {
        return FlowType;
    }

    public String getFlowTypeName() {
        return FlowTypeName;
    }

    public String getAmount() {
        return Amount;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public String getATime() {
        return ATime;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getOriginNo() {
        return OriginNo;
    }

    public RateInfo getRate() {
        return Rate;
    }

    /**
     * Rates of a flow, as text; an empty value means the rate does not apply.
     */
    public static class RateInfo implements Serializable {

        /**
         * Each rate is a string, so an empty value and a null value are two different cases to
         * check.
         */
        private String BaseRate;
        private String SubsidiesRate;
        private String SettlementRate;
        private String OffAmount;

        public String getBaseRate() {
            return BaseRate;
        }

        public String getSubsidiesRate() {
            return SubsidiesRate;
        }

        public String getSettlementRate() {
            return SettlementRate;
        }

        public String getOffAmount() {
            return OffAmount;
        }
    }
}
