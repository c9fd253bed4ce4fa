package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One POS machine from /AllinpayPOS/GetPOSMachines (also the answer to a return request).
 * The app reads none of its fields yet.
 */
public class PosMachine implements Serializable {
}
