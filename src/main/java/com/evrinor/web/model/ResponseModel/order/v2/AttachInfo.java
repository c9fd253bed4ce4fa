/*
 * Carries the list of attachment items for an order. The list has only a setter, so it is written
 * here and never read.
 */
package com.evrinor.web.model.ResponseModel.order.v2;

import java.util.ArrayList;

/**
 * 订单附件，以 JSON 提交。
 */
public class AttachInfo {
    private ArrayList<AttachItemInfo> Imgs;

    public void setImgs(ArrayList<AttachItemInfo> imgs) {
        Imgs = imgs;
    }
}
