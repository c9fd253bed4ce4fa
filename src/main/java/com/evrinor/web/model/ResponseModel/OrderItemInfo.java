package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One order from /Order/OrderList. The app reads none of its fields yet.
 */
public class OrderItemInfo implements Serializable {
}
