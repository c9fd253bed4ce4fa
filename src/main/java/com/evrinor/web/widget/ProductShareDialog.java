/*
 * Shares a ProductInfo page to WeChat chat or timeline, titled with the product name and described
 * by the current user's shop name. The constructor wires listeners only for an Activity context;
 * showDialog and display both call d(). On a non-cancel click the product name is captured at once
 * and f() is called. 600 ms later the shop name, scene URL and thumbnail are built and passed to
 * the matching share.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.app.base.res.AppResources;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.WeChatShare;
import com.evrinor.web.model.ResponseModel.ProductInfo;

public class ProductShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private Context context;
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelLayout;

    private WeChatShare shareApi;

    private ProductInfo productInfo;

    public ProductShareDialog(Context context, ProductInfo productInfo) {
        super(context);
        this.context = context;

        this.productInfo = productInfo;

        LayoutInflater.from(context).inflate(AppResources.layout.selshareappview, c_3);

        weixinLayout = b(AppResources.id.shareWeixinLayout);
        alipayLayout = b(AppResources.id.shareAlipayLayout);
        qqLayout = b(AppResources.id.shareQQLayout);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);
        cancelLayout = b(AppResources.id.cancelBtn);

        // A non-Activity context leaves shareApi null and sets no listeners, so the entries do not
        // react to clicks.
        if (context instanceof Activity) {
            shareApi = new WeChatShare((Activity) context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
        }
    }

    public void showDialog() {
        d();
    }

    public void display() {
        d();
    }

    @Override
    public void onClick(final View view) {

        if(view.getId() == AppResources.id.cancelBtn) {
            f();
        } else {
            // Read now, at click time. The shop name, URL and cover images below are read only
            // when the runnable runs.
            final String proName = productInfo.getProName();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    String mchName = WebApplication.getInstance().getUserDetailInfo().getShopName();

                    // A product URL "item?id=7" becomes "item?id=7&sceneType=3". The URL needs to
                    // already carry a query, because the parameter is joined with '&'.
                    String sceneUrl = productInfo.getProductUrl() + "&sceneType=3";

                    // "_120x120" is appended to the first cover image, so "img" becomes
                    // "img_120x120". Without a cover image the page is shared without a thumbnail.
                    String thumbUrl = productInfo.getCoverImgs() == null || productInfo.getCoverImgs().isEmpty()
                            ? "" : productInfo.getCoverImgs().get(0) + "_120x120";
                    // Both WeChat targets get the same arguments and differ only in the share
                    // call. QQ and Alipay clicks match neither id.
                    if(view.getId() == AppResources.id.shareWeixinFriendLayout) {
                        shareApi.shareToTimeline(thumbUrl,
                                proName, mchName, sceneUrl);
                    }

                    if(view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareToFriends(thumbUrl,
                                proName, mchName, sceneUrl);
                    }

                }
            }, 600);

            f();
        }
    }
}
