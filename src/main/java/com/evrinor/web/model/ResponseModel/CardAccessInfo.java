package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Credit card application page from /creditcard/cardaccess.
 */
public class CardAccessInfo implements Serializable {

    private String Url;

    public String getUrl() {
        return Url;
    }
}
