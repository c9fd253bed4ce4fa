package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Order detail from /Order/Detail. The app reads none of its fields yet.
 */
public class OrderDetailInfo implements Serializable {
}
