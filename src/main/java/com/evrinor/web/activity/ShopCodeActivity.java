/*
 * Shows the current account's shop QR code under the shop name, lets the user save a rendered QR
 * card, and opens a share dialog for a product-list link. Account data comes from the
 * WebApplication singleton. The share link is built from the "productlisturl" template in its
 * settings map.
 */
package com.evrinor.web.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lib.base.res.AppResources;

import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.widget.LinkShareDialog;
import com.evrinor.web.widget.ScreenShopQrCodeView;

/**
 * 商铺二维码界面的实现
 */
public class ShopCodeActivity extends BaseActivity {
    private TextView shopNameView;
    private View saveBtn;
    private View shareView;
    private ImageView qrCodeView;
    private ScreenShopQrCodeView screenShopQrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_shopcode);
        shopNameView = (TextView) findViewById(AppResources.id.shopNameView);
        saveBtn = findViewById(AppResources.id.saveBtn);
        shareView = findViewById(AppResources.id.shareView);
        qrCodeView = (ImageView) findViewById(AppResources.id.qrCodeView);
        screenShopQrCodeView = (ScreenShopQrCodeView) findViewById(AppResources.id.screenShopQrCodeView);
        User user = WebApplication.getInstance().getAccount();

        // Falls back to the user name when the shop name is null or empty.
        if (user.getShopName() != null && !user.getShopName().equals(""))
            shopNameView.setText(user.getShopName());
        else
            shopNameView.setText(user.getUserName());
        // The products URL is rendered twice: the ScreenShopQrCodeView card, with avatar and user
        // info, is what saveQrCode stores, while qrCodeView shows a plain bitmap.
        screenShopQrCodeView.setQrCodeString(user.getProductsUrl(), WebApplication.getInstance().getAccount().getAvatar());
        screenShopQrCodeView.setUserInfo(WebApplication.getInstance().getAccount());
        qrCodeView.setImageBitmap(WebApplication.getInstance().createQrCode(user.getProductsUrl()));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShopQrCodeView.saveQrCode();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopName =  WebApplication.getInstance().getAccount().getShopName();
                String url = WebApplication.getInstance().getSettings().get("productlisturl");
                // Fills the template's {sid} and {userid} placeholders; for example
                // "list?s={sid}&u={userid}" with sid 7 and user id 42 becomes "list?s=7&u=42".
                url = url.replace("{sid}",WebApplication.getInstance().getAccount().getSId()).replace("{userid}", WebApplication.getInstance().getAccount().getUserId());
                LinkShareDialog linkShareDialog = new LinkShareDialog(ShopCodeActivity.this, shopName + "商店分享","商店分享", url);
                linkShareDialog.showDialog();
            }
        });
    }
}
