package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One commission item of a recharge order (RechargeOrderInfo.RefundCommissionItems). The app
 * reads none of its fields yet.
 */
public class RechargeCommissionInfo implements Serializable {
}
