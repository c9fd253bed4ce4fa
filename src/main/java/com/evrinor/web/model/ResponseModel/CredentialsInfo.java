/*
 * Carries the URLs of a merchant's credential images, plus one flag, as read-only strings. Every
 * field has only a getter, so an instance keeps whatever values it was built with. All fields are
 * Strings, which keeps the whole object Serializable.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Credential image URLs (/Credentials/GetCredentials), sent back by uploadCredentials.
 */
public class CredentialsInfo implements Serializable {

    /**
     * Each URL field is independent. A field that was never filled stays null, so callers check
     * for null before loading an image.
     */
    private String Idcardfronturl;
    private String Idcardbackurl;
    private String Personphotourl;
    private String Bankcardfronturl;
    private String Businesslicenseurl;
    private String Corporateidcardbackurl;
    private String Corporateidcardfronturl;
    private String Corporatepersonauthurl;
    private String Signboardurl;
    private String Shopurl;
    /**
     * Iscorporate is text, not a boolean, so callers compare its string value. It stays null when
     * unset.
     */
    private String Iscorporate;

    public String getIdcardfronturl() {
        return Idcardfronturl;
    }

    public String getIdcardbackurl() {
        return Idcardbackurl;
    }

    public String getPersonphotourl() {
        return Personphotourl;
    }

    public String getBankcardfronturl() {
        return Bankcardfronturl;
    }

    public String getBusinesslicenseurl() {
        return Businesslicenseurl;
    }

    public String getCorporateidcardbackurl() {
        return Corporateidcardbackurl;
    }

    public String getCorporateidcardfronturl() {
        return Corporateidcardfronturl;
    }

    public String getCorporatepersonauthurl() {
        return Corporatepersonauthurl;
    }

    public String getSignboardurl() {
        return Signboardurl;
    }

    public String getShopurl() {
        return Shopurl;
    }

    public String getIscorporate() {
        return Iscorporate;
    }
}
