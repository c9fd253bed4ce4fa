package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * A user's card from /Card/GetCardByCode, also held by UserCheckCard. The app reads none of its
 * fields yet.
 */
public class UserCardInfo implements Serializable {
}
