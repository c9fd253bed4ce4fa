/*
 * Holds one voucher image URL and a boxed selection flag. The flag starts as false and callers
 * change it with setSelected.
 */
package com.evrinor.web.model.ResponseModel.offlinepay;

/**
 * 订单凭证图片。
 */
public class VoucherImageInfo {
    private String Url;
    private Boolean Selected = false;

    public String getUrl() {
        return Url;
    }

    public Boolean getSelected() {
        return Selected;
    }

    public void setSelected(Boolean selected) {
        Selected = selected;
    }
}
