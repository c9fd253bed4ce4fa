package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Upload token for Qiniu (/qiniu/gettoken); an uploaded file's URL is Domain + key.
 */
public class QiniuToken implements Serializable {

    private String Uptoken;
    private String Domain;

    public String getUptoken() {
        return Uptoken;
    }

    public String getDomain() {
        return Domain;
    }
}
