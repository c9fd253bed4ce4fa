/*
 * Holds nine credential image URLs for a POS application as read-only strings. A field never given
 * a value stays null, and any combination of present and missing images is possible. With no
 * setters, an instance carries only the values it was built with.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * POS credential image URLs sent by updatePosCredentials; a null URL is left out.
 */
public class PosUpCredentialsInfo implements Serializable {

    /**
     * Every field is an optional URL, and null means that image is absent.
     */
    private String BusinessLicenseCopyUrl;
    private String CorporateIDCardCopyUrl;
    private String IDCardCopyUrl;
    private String IDCardFrontUrl;
    private String IDCardBackUrl;
    /**
     * The two bank-account URLs and BankCardFrontUrl are independent, so any one of them may be
     * null on its own.
     */
    private String BankAccountOpenLicenceUrl;
    private String BankAccountAuthUrl;
    private String BankCardFrontUrl;
    private String CashierUrl;

    public String getBusinessLicenseCopyUrl() {
        return BusinessLicenseCopyUrl;
    }

    public String getCorporateIDCardCopyUrl() {
        return CorporateIDCardCopyUrl;
    }

    public String getIDCardCopyUrl() {
        return IDCardCopyUrl;
    }

    public String getIDCardFrontUrl() {
        return IDCardFrontUrl;
    }

    public String getIDCardBackUrl() {
        return IDCardBackUrl;
    }

    public String getBankAccountOpenLicenceUrl() {
        return BankAccountOpenLicenceUrl;
    }

    public String getBankAccountAuthUrl() {
        return BankAccountAuthUrl;
    }

    public String getBankCardFrontUrl() {
        return BankCardFrontUrl;
    }

    public String getCashierUrl() {
        return CashierUrl;
    }
}
