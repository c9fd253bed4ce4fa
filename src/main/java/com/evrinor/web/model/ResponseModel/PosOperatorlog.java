package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One POS operator log entry from /AllinpayPOS/GetOperatorLogs. The app reads none of its
 * fields yet.
 */
public class PosOperatorlog implements Serializable {
}
