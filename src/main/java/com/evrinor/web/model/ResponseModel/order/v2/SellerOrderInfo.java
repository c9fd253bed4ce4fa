/*
 * Models one merchant work order for a list view: ids, creator, payer details, product, amounts,
 * latest follow-up, overdue days, payment status and a monthly bill summary. Most members are
 * plain accessors. The two derived checks test the AttachmentTypes string for type keywords by
 * substring, so they reflect whatever string was last set and give false while it is null. The
 * status code and its text are set independently, as are the follow-up flag and its object, and
 * nothing here keeps either pair in agreement.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.io.Serializable;

/**
 * 商家工单
 */

public class SellerOrderInfo implements Serializable {
    private int ShowType;//1重要工单、2近期工单、3逾期工单
    private String OrderId;
    private String CreateTime;
    private String Creator;
    private String PayFriendId;
    private String PayFriendName;
    private int PayFriendStyle;
    private String Product;
    private String AttachmentTypes;//附件类型，OrderAttach:imgs、video、pdf、word、excel
    private String Amount;//工单金额
    private String HasViewLog;//工单最新跟进信息：有输出1，无输出0
    /**
     * Set separately from HasViewLog, which is a String rather than an int; the class never checks
     * the flag against this object, so readers should test this for null rather than rely on the
     * flag alone.
     */
    private ViewLogInfo ViewLog;//工单最新跟进信息：有输出有数据否则null
    private int OverdueDays;//距离逾期天数
    private int Status;//账单状态：0：未支付，1：部分支付，2：已支付
    private String StatusText;//状态文字标识：未支付，部分支付，已支付
    /**
     * PaidAmount is a float although Amount and MonthPaidAmount are Strings, so comparing paid
     * against owed needs the strings parsed first; it reads 0.0 until set.
     */
    private float PaidAmount;//已还金额

    public float getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(float paidAmount) {
        PaidAmount = paidAmount;
    }

    private String Month;//账单日期
    private String MonthAmount;//账单总额
    private String MonthPaidAmount;//已还金额

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getPayFriendId() {
        return PayFriendId;
    }

    public void setPayFriendId(String payFriendId) {
        PayFriendId = payFriendId;
    }

    public String getPayFriendName() {
        return PayFriendName;
    }

    public void setPayFriendName(String payFriendName) {
        PayFriendName = payFriendName;
    }

    public int getPayFriendStyle() {
        return PayFriendStyle;
    }

    public void setPayFriendStyle(int payFriendStyle) {
        PayFriendStyle = payFriendStyle;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getAttachmentTypes() {
        return AttachmentTypes;
    }

    /**
     * 返回是否有图片附件
     *
     * @return true 有图片附件
     */
    public Boolean hasImageAttach() {
        // Substring test on the stored string: "imgs,pdf" gives true, "video" gives false, and
        // null gives false before contains is reached, so no NullPointerException arises. The
        // result is a boxed Boolean but is never null.
        return AttachmentTypes == null || !AttachmentTypes.contains("imgs") ? false : true;
    }

    /**
     * 检查是否有其他附件
     *
     * @return true:有其他附件
     */
    public Boolean hasOtherAttach() {
        // True if any of pdf, excel or word appears as a substring; "imgs,video" or null gives
        // false. Images and video are not counted here, so for "imgs,word" both hasImageAttach and
        // this method return true.
        return ((AttachmentTypes != null && AttachmentTypes.contains("pdf"))
                || (AttachmentTypes != null && AttachmentTypes.contains("excel"))
                || (AttachmentTypes != null && AttachmentTypes.contains("word"))) ? true : false;
    }

    public void setAttachmentTypes(String attachmentTypes) {
        AttachmentTypes = attachmentTypes;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getHasViewLog() {
        return HasViewLog;
    }

    public void setHasViewLog(String hasViewLog) {
        HasViewLog = hasViewLog;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    public int getOverdueDays() {
        return OverdueDays;
    }

    public void setOverdueDays(int overdueDays) {
        OverdueDays = overdueDays;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getMonthAmount() {
        return MonthAmount;
    }

    public void setMonthAmount(String monthAmount) {
        MonthAmount = monthAmount;
    }

    public String getMonthPaidAmount() {
        return MonthPaidAmount;
    }

    public void setMonthPaidAmount(String monthPaidAmount) {
        MonthPaidAmount = monthPaidAmount;
    }

    public ViewLogInfo getViewLog() {
        return ViewLog;
    }

    public void setViewLog(ViewLogInfo viewLog) {
        ViewLog = viewLog;
    }
}
