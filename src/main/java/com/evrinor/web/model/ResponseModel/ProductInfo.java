/*
 * Holds a shop product: identifiers, name, price, status, content, page URL and two image lists.
 * Only ImgList has a setter, so the image list can be replaced on an existing object while every
 * other field stays as built.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the shop (/Product/GetList, /Product/GetDetail). Price 0 means negotiable; Status
 * "1" on shelf, "-1" off shelf.
 */
public class ProductInfo implements Serializable {

    private String ProGuid;
    private String ShopId;
    private String ProName;
    /**
     * Price is a double that defaults to 0 when unset, and 0 reads as negotiable.
     */
    private double Price;
    /**
     * Status is a string, so compare it with "1" or "-1" as text, not as numbers.
     */
    private String Status;
    private String Content;
    private String ProductUrl;
    /**
     * CoverImgs and ImgList are separate lists, and either may be null.
     */
    private List<String> CoverImgs;
    private List<String> ImgList;

    public String getProGuid() {
        return ProGuid;
    }

    public String getShopId() {
        return ShopId;
    }

    public String getProName() {
        return ProName;
    }

    public double getPrice() {
        return Price;
    }

    public String getStatus() {
        return Status;
    }

    public String getContent() {
        return Content;
    }

    public String getProductUrl() {
        return ProductUrl;
    }

    public List<String> getCoverImgs() {
        return CoverImgs;
    }

    public List<String> getImgList() {
        return ImgList;
    }

    /**
     * Stores the given list reference itself, not a copy, so later changes to that list show
     * through here.
     */
    public void setImgList(List<String> imgList) {
        ImgList = imgList;
    }
}
