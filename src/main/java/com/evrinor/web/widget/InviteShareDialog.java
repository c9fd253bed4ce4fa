/*
 * Builds an invite share sheet from a ShareInfo. The entries it lists under getPlatform decide
 * which WeChat entries appear, and its title, content, avatar and share URL feed the WeChat
 * shares. Two more entries open activities instead of sharing, and both first check the user's ID
 * status from WebApplication; a status of 0 sends the user to Introduct_IdCardActivity. Every
 * non-cancel click calls f() immediately and does its work 600 ms later through a Handler.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.app.base.res.AppResources;
import com.evrinor.web.activity.AdvertisementListActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.invite.InviteCodeActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.impl.WeChatShare;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

public class InviteShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private Context context;
    private View weixinLayout;
    private View weixinFriendLayout;
    private View cancelLayout;
    private View acShareLayout;
    private View qrcodeLayout;

    private WeChatShare shareApi;

    private String title;
    private String imageUrl;
    private String content;
    private String url;
    private ShareInfo shareInfo;

    public InviteShareDialog(Activity context, ShareInfo shareInfo) {
        super(context);
        // Platforms are lowercased and joined with no separator, so ["WXAppMessage", "Timeline"]
        // gives "wxappmessagetimeline". The contains checks below search that single string. An
        // empty list leaves both WeChat entries hidden.
        String platformStr = "";
        Iterator<String> platforms = shareInfo.getPlatform().iterator();
        while (platforms.hasNext()){
            String platform = platforms.next();
            platformStr += platform.toLowerCase();
        }
        this.context = context;
        this.shareInfo = shareInfo;
        LayoutInflater.from(context).inflate(AppResources.layout.selshareapptouserview, c_3);
        weixinLayout = b(AppResources.id.shareWeixinLayout);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);
        cancelLayout = b(AppResources.id.cancelBtn);
        acShareLayout = b(AppResources.id.acShareLayout);
        qrcodeLayout = b(AppResources.id.qrcodeLayout);

        // Both WeChat entries start hidden and become visible only if their platform token
        // appears.
        weixinLayout.setVisibility(View.GONE);
        weixinFriendLayout.setVisibility(View.GONE);

        String lowercasePlatform = platformStr.toLowerCase();

        if(lowercasePlatform.contains("wxappmessage")) {
            weixinLayout.setVisibility(View.VISIBLE);
        }

        if(lowercasePlatform.contains("timeline")) {
            weixinFriendLayout.setVisibility(View.VISIBLE);
        }

        try {
            // Title and content arrive URL-encoded and are decoded as UTF-8, so "Join+us%21"
            // becomes "Join us!". The avatar and share URL are kept exactly as given.
            title = URLDecoder.decode(shareInfo.getTitle(), "utf-8");
            imageUrl = shareInfo.getAvatar();
            content = URLDecoder.decode(shareInfo.getContent(), "utf-8");
            url = shareInfo.getShareUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This is true for any non-null Activity, so shareApi and all five listeners are set here.
        // The WeChat entries get listeners even while hidden.
        if (context instanceof Activity) {
            shareApi = new WeChatShare(context);
            weixinLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
            acShareLayout.setOnClickListener(this);
            qrcodeLayout.setOnClickListener(this);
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
                    // These two branches open activities instead of sharing. The ID status is read
                    // when the runnable runs, not when the dialog was built.
                    if(view.getId() == AppResources.id.acShareLayout){
                        if(WebApplication.getInstance().getUserDetailInfo().getIDStatus() == 0) {
                            Introduct_IdCardActivity.start(context, 8);
                        } else {
                            AdvertisementListActivity.start(context);
                        }
                    }
                    if (view.getId() == AppResources.id.qrcodeLayout) {
                        if(WebApplication.getInstance().getUserDetailInfo().getIDStatus() == 0) {
                            Introduct_IdCardActivity.start(context, 8);
                        } else {
                            if (shareInfo != null) {
                                InviteCodeActivity.start(context, shareInfo);
                            }
                        }
                    }

                    // The chat entry uses shareToFriends and the timeline entry uses shareLink,
                    // both with the decoded title and content.
                    if(view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareToFriends(imageUrl, title, content, url);
                    }
                    if(view.getId() == AppResources.id.shareWeixinFriendLayout) {
                        shareApi.shareLink(imageUrl, title, content, url);
                    }
                }
            }, 600);

            f();
        }
    }
}
