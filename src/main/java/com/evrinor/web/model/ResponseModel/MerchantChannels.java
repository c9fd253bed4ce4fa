package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One merchant channel from /Shop/GetMerchantChannels. The app reads none of its fields yet.
 */
public class MerchantChannels implements Serializable {
}
