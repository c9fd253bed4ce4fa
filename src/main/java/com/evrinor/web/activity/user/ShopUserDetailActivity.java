/*
 * Shows a read-only page of company registration details for one shop. A caller passes a
 * CredentialUserShopInfo to start, which puts it in the "tag_data" extra. onCreate binds nine text
 * views from the layout, reads that same extra back and copies one getter into each view. Nothing
 * is fetched or edited here, so the screen shows exactly what the caller passed in.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;

public class ShopUserDetailActivity extends BaseActivity {

    private TextView companyNameText;
    private TextView legalRepresentativeText;
    private TextView operateStatusText;
    private TextView licenseDateText;
    private TextView orgCodeText;
    private TextView capitalText;
    private TextView companyAreaText;
    private TextView companyAddressText;
    private TextView businessScopeText;

    CredentialUserShopInfo shopInfo;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the task, the activities
     * above it are cleared instead of a second detail page being stacked. The info travels as a
     * Serializable extra, matching the getSerializableExtra cast in onCreate.
     */
    public static void start(Context context, CredentialUserShopInfo shopInfo) {
        Intent intent = new Intent(context, ShopUserDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", shopInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_shopinfo_details);

        companyNameText = (TextView) this.findViewById(AppResources.id.companyNameView);
        legalRepresentativeText = (TextView) this.findViewById(AppResources.id.legalRepresentativeView);
        operateStatusText = (TextView) this.findViewById(AppResources.id.operateStatusView);
        licenseDateText = (TextView) this.findViewById(AppResources.id.licenseDateView);
        orgCodeText = (TextView) this.findViewById(AppResources.id.orgCodeView);
        capitalText = (TextView) this.findViewById(AppResources.id.capitalView);
        companyAreaText = (TextView) this.findViewById(AppResources.id.companyAreaView);
        companyAddressText = (TextView) this.findViewById(AppResources.id.companyAddressView);
        businessScopeText = (TextView) this.findViewById(AppResources.id.businessScopeView);

        // The key must match the one start writes. shopInfo is dereferenced right below, so this
        // screen relies on being opened through start with a non-null info.
        this.shopInfo = (CredentialUserShopInfo) this.getIntent().getSerializableExtra("tag_data");

        // Each view gets the raw getter value, with no formatting and no fallback text.
        companyNameText.setText(shopInfo.getCompanyName());
        legalRepresentativeText.setText(shopInfo.getLegalRepresentative());
        operateStatusText.setText(shopInfo.getOperateStatus());
        licenseDateText.setText(shopInfo.getLicenseDate());
        orgCodeText.setText(shopInfo.getOrgCode());
        capitalText.setText(shopInfo.getCapital());
        companyAreaText.setText(shopInfo.getCompanyArea());
        companyAddressText.setText(shopInfo.getCompanyAddress());
        businessScopeText.setText(shopInfo.getBusinessScope());
    }


}
