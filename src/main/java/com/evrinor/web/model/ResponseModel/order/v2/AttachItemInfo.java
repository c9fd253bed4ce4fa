/*
 * One attachment with a name, URL and size. The fields have only setters, so callers fill them
 * before the object is submitted.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

/**
 * 订单附件的一项，随 AttachInfo 以 JSON 提交。
 */
public class AttachItemInfo {
    private String Name;
    private String Url;
    private int Size;

    public void setName(String name) {
        Name = name;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setSize(int size) {
        Size = size;
    }
}
