/*
 * Adds the product Guid to the add-product fields, so an update carries everything an add does
 * plus which product to change.
 */
package com.evrinor.web.model.RequestParameter;

/**
 * 修改商品参数：新增商品的参数加上商品 Guid。ApiClient.updateProduct 通过 getter 读取。
 */
public class UpdateProductParams extends AddProductParams {
    private String ProGuid;

    public String getProGuid() {
        return ProGuid;
    }

    public void setProGuid(String proGuid) {
        ProGuid = proGuid;
    }
}
