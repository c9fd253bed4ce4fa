package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * POS deposit data from /Allinpay/GetDepositInfo. The app reads none of its fields yet.
 */
public class PosDepositInfo implements Serializable {
}
