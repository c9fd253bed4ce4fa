package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Withdraw limits from /withdraw/limit. The app reads none of its fields yet.
 */
public class ChannelLimitInfo implements Serializable {
}
