package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * POS inviter from /AllinpayPOS/GetInviter. The app reads none of its fields yet.
 */
public class PosInviterInfo implements Serializable {
}
