/*
 * Builds a share sheet from the share layout, hides its QQ and Alipay rows, and hides each WeChat
 * row whose ShareInfo is null. A tap on a WeChat row waits 600 ms and then shares through
 * WeChatShare: to a chat with shareInfo, or to Moments with timeLineShareInfo. Every tap, cancel
 * included, ends by calling f().
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.app.base.res.AppResources;

import com.evrinor.web.api.impl.WeChatShare;
import com.evrinor.web.model.ResponseModel.ShareInfo;

/**
 * Share sheet for a web page: the WeChat chat button shares one ShareInfo, the Moments button the
 * other. A missing ShareInfo hides its button; QQ and Alipay are not offered.
 */
public class WechatShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private View weixinLayout;
    private View weixinFriendLayout;

    private WeChatShare shareApi;

    private ShareInfo shareInfo;
    private ShareInfo timeLineShareInfo;

    public WechatShareDialog(Activity context, ShareInfo shareInfo, ShareInfo timeLineShareInfo) {
        super(context);
        this.shareInfo = shareInfo;
        this.timeLineShareInfo = timeLineShareInfo;

        LayoutInflater.from(context).inflate(AppResources.layout.selshareappview, c_3);

        weixinLayout = b(AppResources.id.shareWeixinLayout);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);
        b(AppResources.id.shareQQLayout).setVisibility(View.GONE);
        b(AppResources.id.shareAlipayLayout).setVisibility(View.GONE);
        // Hiding the row for a null ShareInfo keeps onClick from reading a null one, because a
        // hidden row cannot be tapped.
        if (shareInfo == null) {
            weixinLayout.setVisibility(View.GONE);
        }
        if (timeLineShareInfo == null) {
            weixinFriendLayout.setVisibility(View.GONE);
        }

        shareApi = new WeChatShare(context);
        weixinLayout.setOnClickListener(this);
        weixinFriendLayout.setOnClickListener(this);
        b(AppResources.id.cancelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() != AppResources.id.cancelBtn) {
            // Shares once the sheet has slid away, as the other share sheets do.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareToFriends(shareInfo.getIcon(), shareInfo.getTitle(),
                                shareInfo.getDescription(), shareInfo.getWebpageUrl());
                    } else if (view.getId() == AppResources.id.shareWeixinFriendLayout) {
                        shareApi.shareToTimeline(timeLineShareInfo.getIcon(), timeLineShareInfo.getTitle(),
                                timeLineShareInfo.getDescription(), timeLineShareInfo.getWebpageUrl());
                    }
                }
            }, 600);
        }
        f();
    }
}
