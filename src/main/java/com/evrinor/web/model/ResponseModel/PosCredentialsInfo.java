package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * POS credential status from /AllinpayPOS/GetCredentialsStatus and /Allinpay/AddOrUpdateInfo.
 * The app reads none of its fields yet.
 */
public class PosCredentialsInfo implements Serializable {
}
