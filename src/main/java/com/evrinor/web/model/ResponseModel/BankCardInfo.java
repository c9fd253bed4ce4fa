package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * The shop's settlement bank card (/BankCard/GetBankInfoByShopId). BuyProductsActivity also builds
 * one holding only the user's ID status.
 */
public class BankCardInfo implements Serializable {

    private String Bankcode; // bank code, e.g. POST
    private int CredentialsStatus;

    public String getBankcode() {
        return Bankcode;
    }

    public void setCredentialsStatus(int credentialsStatus) {
        CredentialsStatus = credentialsStatus;
    }
}
