package com.evrinor.web.model.ResponseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A web page to share: title, icon, description and page URL. The web pages hand it over through
 * JsBridge with camel-case keys; the server's /creditcard/share sends the same with capitalised
 * keys, so both spellings are read.
 */
public class ShareInfo implements Serializable {

    @SerializedName(value = "title", alternate = {"Title"})
    private String title;
    @SerializedName(value = "icon", alternate = {"Icon"})
    private String icon;
    @SerializedName(value = "description", alternate = {"Description"})
    private String description;
    @SerializedName(value = "webpageUrl", alternate = {"WebpageUrl"})
    private String webpageUrl;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }
}
