/*
 * Offers a bitmap for sharing through a WeChatShare instance, with an optional title and an option
 * to hide the friend-share entry. The constructor chain fills in defaults, inflates the share
 * layout and registers this as the click listener. onClick calls f() at once and, for the two
 * WeChat entries, shares the bitmap 600 ms later through a Handler.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.app.base.res.AppResources;
import com.evrinor.web.api.impl.WeChatShare;

public class ImageShareDialog extends com.bigkoo.pickerview.e.a_2 implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private View weixinLayout;
    private View alipayLayout;
    private View qqLayout;
    private View weixinFriendLayout;
    private View cancelLayout;

    private Bitmap bitmap;

    private WeChatShare shareApi;

    public ImageShareDialog(Activity context, Bitmap bitmap){
        // Defaults keep the friend-share entry visible and the title empty, so the layout's own
        // title text is left in place.
        this(context, bitmap, false);
    }

    public ImageShareDialog(Activity context, Bitmap bitmap, Boolean ignoreFriendShare){
        this(context, bitmap, ignoreFriendShare, "");
    }

    public ImageShareDialog(Activity context, Bitmap bitmap, Boolean ignoreFriendShare, String title) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(AppResources.layout.selshareappview, c_3);

        titleView = (TextView)b(AppResources.id.titleView);
        weixinLayout = b(AppResources.id.shareWeixinLayout);
        alipayLayout = b(AppResources.id.shareAlipayLayout);
        qqLayout = b(AppResources.id.shareQQLayout);
        weixinFriendLayout = b(AppResources.id.shareWeixinFriendLayout);
        cancelLayout = b(AppResources.id.cancelBtn);

        // A null title throws NullPointerException here, since equals is called on it.
        if(!title.equals(""))
            titleView.setText(title);

        this.bitmap = bitmap;
        // The parameter is declared as Activity, so this check is true for any non-null argument,
        // and shareApi and all listeners get set up.
        if (context instanceof Activity) {
            shareApi = new WeChatShare(context);
            qqLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            weixinFriendLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);
        }

        if(ignoreFriendShare) {
            weixinFriendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {

        if(view.getId() == AppResources.id.cancelBtn) {
            f();
        } else {

            // The share runs 600 ms after the click, on the thread whose Looper this Handler binds
            // to, after f() below has already run. Only shareWeixinLayout (passing 1) and
            // shareWeixinFriendLayout (passing 2) lead to a share. QQ and Alipay clicks reach this
            // runnable but match neither id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(view.getId() == AppResources.id.shareWeixinLayout) {
                        shareApi.shareImage(bitmap, 1);
                    }

                    if(view.getId() == AppResources.id.shareWeixinFriendLayout) {
                        shareApi.shareImage(bitmap, 2);
                    }

                }
            }, 600);

            f();
        }
    }
}
