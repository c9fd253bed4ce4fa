/*
 * Holds the fields of a new product for the add request, each with its own getter and setter;
 * UpdateProductParams extends it with the product Guid.
 */
package com.evrinor.web.model.RequestParameter;

import java.util.List;

/**
 * 新增商品参数。ApiClient.addProduct 通过 getter 读取，图片列表以 JSON 提交。
 */
public class AddProductParams {
    private String ProName;
    /**
     * The lists are stored as given and not copied, so later changes to the caller's list also
     * show here.
     */
    private List<String> CoverImgs;
    private List<String> ImgList;
    /**
     * The price is kept as text, and nothing here checks or formats it.
     */
    private String Price;
    // 商品描述，以 content 提交
    private String Context;
    private String Status;

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public List<String> getCoverImgs() {
        return CoverImgs;
    }

    public void setCoverImgs(List<String> coverImgs) {
        CoverImgs = coverImgs;
    }

    public List<String> getImgList() {
        return ImgList;
    }

    public void setImgList(List<String> imgList) {
        ImgList = imgList;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
