/*
 * Shares a page link to WeChat chat or timeline with a caller-given title and content, using the
 * signed-in account's avatar as the thumbnail. The constructor stores the texts and wires
 * listeners only when given an Activity; showDialog calls d(). A non-cancel click calls f() at
 * once, and 600 ms later appends a scene parameter to the URL and shares it.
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

public class LinkShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private Context context;
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelLayout;

    private String title;
    private String content;
    private String url;

    private WeChatShare shareApi;

    public LinkShareDialog(Context context, String title, String Content, String url) {
        super(context);

        this.context = context;
        this.title = title;
        this.content = Content;
        this.url = url;
        LayoutInflater.from(context).inflate(AppResources.layout.selshareappview, c_3);

        weixinLayout = b(AppResources.id.shareWeixinLayout);
        alipayLayout = b(AppResources.id.shareAlipayLayout);
        qqLayout = b(AppResources.id.shareQQLayout);
        cancelLayout = b(AppResources.id.cancelBtn);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);

        // With a non-Activity context no listeners are set and shareApi stays null, so the entries
        // do not react to clicks.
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

    @Override
    public void onClick(final View view) {

        if(view.getId() == AppResources.id.cancelBtn) {
            f();
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The URL must already contain a query string, because the parameter is joined
                    // with '&': "page?id=5" becomes "page?id=5&sceneType=3". It is rebuilt from
                    // the stored url on every click.
                    String shareUrl = url + "&sceneType=3";
                    System.out.println("shareUrl:" + shareUrl);

                    // Timeline uses shareToTimeline and chat (below) uses shareToFriends, with the
                    // same thumbnail, texts and shareUrl. QQ and Alipay clicks reach neither
                    // branch.
                    if(view.getId() == AppResources.id.shareWeixinFriendLayout) {
                        // Avatar "x_250x250" becomes "x_100x100.jpg". The avatar comes from
                        // getAccount(), not getUserDetailInfo(), and must be non-null.
                        shareApi.shareToTimeline(WebApplication.getInstance().getAccount().getAvatar().replace("_250x250",
                                "_100x100.jpg"), title, content, shareUrl);
                    }

                    if(view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareToFriends(WebApplication.getInstance().getAccount().getAvatar().replace("_250x250",
                                "_100x100.jpg"), title, content, shareUrl);
                    }

                }
            }, 600);

            f();
        }
    }
}
