package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * One help article (/help/list), opened as a web page.
 */
public class HelpInfo implements Serializable {

    private String Title;
    private String Url;

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }
}
