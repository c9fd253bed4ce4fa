package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * The withdraw card check from /bankcard/GetWithdrawCard. Isdeleted "1" means the card was
 * removed and must be bound again.
 */
public class CheckCardInfo implements Serializable {

    private String Isdeleted;

    public String getIsdeleted() {
        return Isdeleted;
    }
}
