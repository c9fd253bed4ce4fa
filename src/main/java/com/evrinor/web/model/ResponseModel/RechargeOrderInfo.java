/*
 * Holds one recharge order from a response: the charged amount, commission, refund commission,
 * card-free commission and expected arrival amount, the refund commission breakdown list,
 * withdrawal settings, the paying card and the channel. The 13-argument constructor fills
 * everything except CouponAmount and the two red-packet amounts, which stay null, 0.0 and 0.0
 * until set. clone gives a shallow copy, while equals and hashCode keep Object's identity rules,
 * so two orders with equal fields are still unequal.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 充值订单
 */
public class RechargeOrderInfo implements Serializable, Cloneable {
    private String OrderId;//订单号
    /**
     * Reads 0 after the no-argument constructor; the full constructor overwrites it.
     */
    private int OrderStatus = 0;//订单充值状态
    private double Amount ;// Double 充值金额
    private double Commission ;//Double 分润
    private double ArriveAmount;// double 预估到账金额
    private double RefundCommission;// "返佣分润",
    private double RealCommission;//无卡分润
    private List<RechargeCommissionInfo> RefundCommissionItems;//返佣分润明细
    /**
     * One field behind two accessor pairs, getAutoWithDraw/setAutoWithDraw and
     * getAutoWithdraw/setAutoWithdraw, so a write through either pair is seen by both. It starts
     * at 0.
     */
    private int AutoWithdraw = 0;//自动提现
    /**
     * A boxed Float, so it is null until set.
     */
    private Float CouponAmount;
    /**
     * Public as well as wrapped by accessors, so code can also write it directly;
     * NewRedPacketAmount is the same.
     */
    public double UsedRedPacketAmount;// double 使用的红包金额
    public double NewRedPacketAmount;// double 新增优惠劵
    private String WithdrawCard;//提现银行卡
    private String ArriveTime;// 预计到账时间
    private PayBankCardInfo PayBankCard;//  信用卡
    private PayChannelInfo ChannelInfo;// 支付渠道信息

    /**
     * Assigns each argument to its field; the list, card and channel objects are stored by
     * reference, so later changes to them show in this order.
     */
    public RechargeOrderInfo(String orderId, int orderStatus, double amount, double commission, double arriveAmount, double refundCommission, double realCommission, List<RechargeCommissionInfo> refundCommissionItems, int autoWithdraw, String withdrawCard, String arriveTime, PayBankCardInfo payBankCard, PayChannelInfo channelInfo) {
        OrderId = orderId;
        OrderStatus = orderStatus;
        Amount = amount;
        Commission = commission;
        ArriveAmount = arriveAmount;
        RefundCommission = refundCommission;
        RealCommission = realCommission;
        RefundCommissionItems = refundCommissionItems;
        AutoWithdraw = autoWithdraw;
        WithdrawCard = withdrawCard;
        ArriveTime = arriveTime;
        PayBankCard = payBankCard;
        ChannelInfo = channelInfo;
    }

    public RechargeOrderInfo() {
    }

    public Float getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(Float couponAmount) {
        CouponAmount = couponAmount;
    }

    public double getUsedRedPacketAmount() {
        return UsedRedPacketAmount;
    }

    public void setUsedRedPacketAmount(double usedRedPacketAmount) {
        UsedRedPacketAmount = usedRedPacketAmount;
    }

    public double getNewRedPacketAmount() {
        return NewRedPacketAmount;
    }

    public void setNewRedPacketAmount(double newRedPacketAmount) {
        NewRedPacketAmount = newRedPacketAmount;
    }


    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getCommission() {
        return Commission;
    }

    public void setCommission(double commission) {
        Commission = commission;
    }

    public double getArriveAmount() {
        return ArriveAmount;
    }

    public void setArriveAmount(double arriveAmount) {
        ArriveAmount = arriveAmount;
    }

    public double getRefundCommission() {
        return RefundCommission;
    }

    public void setRefundCommission(double refundCommission) {
        RefundCommission = refundCommission;
    }

    public double getRealCommission() {
        return RealCommission;
    }

    public void setRealCommission(double realCommission) {
        RealCommission = realCommission;
    }

    public List<RechargeCommissionInfo> getRefundCommissionItems() {
        return RefundCommissionItems;
    }

    public void setRefundCommissionItems(List<RechargeCommissionInfo> refundCommissionItems) {
        RefundCommissionItems = refundCommissionItems;
    }

    public PayBankCardInfo getPayBankCard() {
        return PayBankCard;
    }

    public void setPayBankCard(PayBankCardInfo payBankCard) {
        PayBankCard = payBankCard;
    }

    public PayChannelInfo getChannelInfo() {
        return ChannelInfo;
    }

    public void setChannelInfo(PayChannelInfo channelInfo) {
        ChannelInfo = channelInfo;
    }

    public int getAutoWithDraw() {
        return AutoWithdraw;
    }

    public void setAutoWithDraw(int autoWithDraw) {
        AutoWithdraw = autoWithDraw;
    }

    public String getArriveTime() {
        return ArriveTime;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
    }

    public int getAutoWithdraw() {
        return AutoWithdraw;
    }

    public void setAutoWithdraw(int autoWithdraw) {
        AutoWithdraw = autoWithdraw;
    }

    public String getWithdrawCard() {
        return WithdrawCard;
    }

    public void setWithdrawCard(String withdrawCard) {
        WithdrawCard = withdrawCard;
    }

    /**
     * Because the class implements Cloneable, Object.clone copies each field.
     * RefundCommissionItems, PayBankCard and ChannelInfo are then shared by the copy and the
     * original, so editing the list in one shows in the other.
     */
    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delegates to Object.equals, so an order equals only itself; hashCode also uses Object's
     * version, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Runs Object's finalize and passes any Throwable on unwrapped through sneakyThrow, so the
     * override does not have to declare throws Throwable.
     */
    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * CouponAmount, UsedRedPacketAmount and NewRedPacketAmount are not printed.
     */
    @Override
    public String toString() {
        return "RechargeOrderInfo{" +
                "OrderId='" + OrderId + '\'' +
                ", OrderStatus=" + OrderStatus +
                ", Amount=" + Amount +
                ", Commission=" + Commission +
                ", ArriveAmount=" + ArriveAmount +
                ", RefundCommission=" + RefundCommission +
                ", RealCommission=" + RealCommission +
                ", RefundCommissionItems=" + RefundCommissionItems +
                ", AutoWithdraw=" + AutoWithdraw +
                ", WithdrawCard='" + WithdrawCard + '\'' +
                ", ArriveTime='" + ArriveTime + '\'' +
                ", PayBankCard=" + PayBankCard +
                ", ChannelInfo=" + ChannelInfo +
                '}';
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call and the cast is erased, so the original
        // throwable propagates unchanged. The RuntimeException return type lets callers write
        // throw sneakyThrow(...), so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
