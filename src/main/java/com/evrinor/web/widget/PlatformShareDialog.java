/*
 * Shows only the share entries named in a platform string and shares a caller-given title, image,
 * description and action URL through WeChatShare. The constructor hides all four entries, shows
 * again each one whose token appears in the lowercased platform string, stores the share data and
 * wires listeners. A non-cancel click calls f() at once; 600 ms later, only the two WeChat entries
 * lead to a share.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.app.base.res.AppResources;
import com.evrinor.web.api.impl.WeChatShare;

public class PlatformShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private Context context;
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelLayout;

    private WeChatShare shareApi;

    private String title;
    private String imageUrl;
    private String description;
    private String url;


    public PlatformShareDialog(Activity context, String title, String imageUrl,
                               String description, String actionUrl, String platform) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(AppResources.layout.selshareappview, c_3);

        weixinLayout = b(AppResources.id.shareWeixinLayout);
        alipayLayout = b(AppResources.id.shareAlipayLayout);
        qqLayout = b(AppResources.id.shareQQLayout);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);
        cancelLayout = b(AppResources.id.cancelBtn);

        // Entries default to hidden, so an empty platform string shows none of these four.
        qqLayout.setVisibility(View.GONE);
        weixinLayout.setVisibility(View.GONE);
        weixinFriendLayout.setVisibility(View.GONE);
        alipayLayout.setVisibility(View.GONE);

        // Matching is by substring on the lowercased string, so "QQ,Timeline" shows the QQ and
        // timeline entries. A null platform throws NullPointerException.
        String lowercasePlatform = platform.toLowerCase();

        if(lowercasePlatform.contains("qq")) {
            qqLayout.setVisibility(View.VISIBLE);
        }

        if(lowercasePlatform.contains("wxappmessage")) {
            weixinLayout.setVisibility(View.VISIBLE);
        }

        if(lowercasePlatform.contains("timeline")) {
            weixinFriendLayout.setVisibility(View.VISIBLE);
        }

        if(lowercasePlatform.contains("alipay")) {
            alipayLayout.setVisibility(View.VISIBLE);
        }

        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.url = actionUrl;

        // The parameter is an Activity, so this holds for any non-null context, and every entry
        // gets this as its listener whether visible or not.
        if (context instanceof Activity) {
            shareApi = new WeChatShare(context);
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

                    // QQ and Alipay entries may be visible and clickable, but only these two ids
                    // lead to a share. The chat entry uses shareToFriends and the timeline entry
                    // uses shareLink.
                    if(view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareToFriends(imageUrl, title, description, url);
                    }
                    if(view.getId() == AppResources.id.shareWeixinFriendLayout) {
                        shareApi.shareLink(imageUrl, title, description, url);
                    }

                }
            }, 600);

            f();
        }
    }

}
