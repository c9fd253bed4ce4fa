package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Card page data from /Card/GetCardUrl. The app reads none of its fields yet.
 */
public class CounterCardInfo implements Serializable {
}
