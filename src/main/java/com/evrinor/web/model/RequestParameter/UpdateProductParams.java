package com.evrinor.web.model.RequestParameter;

import java.util.List;

/**
 * 修改商品参数。ApiClient.updateProduct 通过 getter 读取。
 */
public class UpdateProductParams {
    private String ProGuid;
    private String ProName;
    private List<String> CoverImgs;
    private List<String> ImgList;
    private String Price;
    // 商品描述，以 content 提交
    private String Context;
    private String Status;

    public String getProGuid() {
        return ProGuid;
    }

    public String getProName() {
        return ProName;
    }

    public List<String> getCoverImgs() {
        return CoverImgs;
    }

    public List<String> getImgList() {
        return ImgList;
    }

    public String getPrice() {
        return Price;
    }

    public String getContext() {
        return Context;
    }

    public String getStatus() {
        return Status;
    }
}
