/*
 * Shares a caller-given title, description, image URL and link to WeChat chat or timeline. The
 * constructor stores the share data and, only for an Activity context, creates the WeChatShare and
 * wires listeners. A non-cancel click calls f() immediately and performs the share 600 ms later
 * through a Handler.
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

public class ShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private Context context;
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelLayout;

    private WeChatShare shareApi;

    /**
     * Package-private fields set once in the constructor and read later in the delayed runnable.
     */
    String title;
    String description;
    String imageUrl;
    String url;

    public ShareDialog(Context context, String title, String description, String imageUrl, String url) {
        super(context);
        this.context = context;

        this.description = description;
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;

        LayoutInflater.from(context).inflate(AppResources.layout.selshareappview, c_3);

        weixinLayout = b(AppResources.id.shareWeixinLayout);
        alipayLayout = b(AppResources.id.shareAlipayLayout);
        qqLayout = b(AppResources.id.shareQQLayout);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);
        cancelLayout = b(AppResources.id.cancelBtn);

        // A non-Activity context leaves shareApi null and sets no listeners, so clicks never reach
        // onClick.
        if (context instanceof Activity) {
            shareApi = new WeChatShare((Activity) context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View view) {

        if(view.getId() == AppResources.id.cancelBtn) {
            f();
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The result is discarded, but the call still requires WebApplication's user
                    // detail info to be non-null.
                    WebApplication.getInstance().getUserDetailInfo().getShopName();

                    // Timeline goes through shareToTimeline and chat through shareToFriends, with
                    // identical arguments. QQ and Alipay clicks share nothing.
                    if(view.getId() == AppResources.id.shareWeixinFriendLayout) {
                        shareApi.shareToTimeline(imageUrl, title, description, url);
                    }

                    if(view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareToFriends(imageUrl, title, description, url);
                    }

                }
            }, 600);

            f();
        }
    }
}
