package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Result of a withdrawal from /Withdraw/Apply, handed on to the result screen.
 */
public class WithDrawDetailsInfo implements Serializable {
}
