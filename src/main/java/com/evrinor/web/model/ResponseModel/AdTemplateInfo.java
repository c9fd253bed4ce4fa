package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One ad template from /ad/getAdTemplates: its id (asked for its page at /ad/GetAdUrl), name and
 * picture.
 */
public class AdTemplateInfo implements Serializable {
    private String Id;
    private String Name;
    private String ImgUrl;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }
}
