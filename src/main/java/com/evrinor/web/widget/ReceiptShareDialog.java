/*
 * Shares an order receipt as a payment request to a WeChat chat. The constructor hides the
 * timeline entry and wires listeners for the others. On a non-cancel click the description is
 * built from the order at once and f() is called. 600 ms later the shop name, avatar and share URL
 * are fetched and passed to shareToFriends.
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
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;

public class ReceiptShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private Context context;
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelLayout;

    private WeChatShare shareApi;

    private Receipt receipt;

    public ReceiptShareDialog(Activity context, Receipt receipt) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(AppResources.layout.selshareappview, c_3);

        weixinLayout = b(AppResources.id.shareWeixinLayout);
        alipayLayout = b(AppResources.id.shareAlipayLayout);
        qqLayout = b(AppResources.id.shareQQLayout);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);
        cancelLayout = b(AppResources.id.cancelBtn);

        // Hidden and, unlike the other entries, given no listener, so a receipt can only be shared
        // to a chat.
        weixinFriendLayout.setVisibility(View.GONE);

        this.receipt = receipt;

        if (context instanceof Activity) {
            shareApi = new WeChatShare(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View view) {

        if(view.getId() == AppResources.id.cancelBtn) {
            f();
        } else {

            // The receipt and its order info must be non-null here. The description is "product,
            // amount元", or just "amount元" when the product is null or empty; for example, product
            // "Tea" with amount 12 gives "Tea, 12元".
            final OrderInfo orderInfo = receipt.getOrderinfo();
            String description = (orderInfo.getProduct() == null || orderInfo.getProduct().equals(""))
                    ? "" : orderInfo.getProduct() + ", ";
            description += orderInfo.getAmount() + "元";
            // Copied into a final local so the anonymous Runnable can capture it.
            final String descriptionStr = description;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String mchName = WebApplication.getInstance().getUserDetailInfo().getShopName();

                    String shareUrl = orderInfo.getShareUrl();
                    System.out.println("shareUrl:" + shareUrl);

                    // Only the chat entry shares; its title is the shop name followed by a fixed
                    // phrase. The avatar's "_250x250" becomes "_100x100", so "a_250x250" gives
                    // "a_100x100". QQ and Alipay clicks lead to no share.
                    if(view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareToFriends(WebApplication.getInstance().getUserDetailInfo().getAvatar().replace("_250x250", "_100x100"),
                                mchName + "发起了一个微订单付款请求", descriptionStr, shareUrl);
                    }
                }
            }, 600);

            f();
        }
    }
}
