/*
 * Shows a shop's basic profile and routes taps on its rows to editing screens. start fetches a
 * CredentialUserShopInfo by shop id in LoadShopInfoTask. On status "1", the task opens this
 * activity with that info in "tag_data" and the caller's CenterShopInfo in
 * "tag_data_centershopinfo". onCreate reads both and calls refreshViews. Every resume after the
 * first refetches by the current shop id through RefreshShopInfoTask, which stores the new info
 * and redraws in place. The CenterShopInfo's isBoss value gates most edit actions, while
 * credential status and merchant type choose the labels, colors and drawables.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;

import java.util.concurrent.Executors;

public class UserCenterBaseInfoActivity extends BaseActivity {

    private View mobileLayout;
    private View addressLayout;
    private View baseRateLayout;
    private View intoLayoutView;
    private View shopNameLayout;
    private TextView shopNameText;
    private View descriptionLayout;
    private TextView mobileText;
    private TextView descriptionText;
    private TextView addressText;
    private View credentialLayout;
    private TextView credentialText;
    private ImageView logoView;
    private ImageView intoView;
    private CredentialUserShopInfo shopInfo;
    private CenterShopInfo centerShopInfo;

    /**
     * Builds a bare CenterShopInfo with isBoss set to 1. With a non-zero isBoss, the edit click
     * handlers act and refreshViews keeps the row drawables that it removes for isBoss 0.
     */
    public static void startAsBoss(Context context, String shopId) {
        CenterShopInfo si = new CenterShopInfo();
        si.setIsBoss(1);
        start(context, shopId, si);
    }

    /**
     * The CenterShopInfo is not used in the request. It is held by the task and forwarded as an
     * extra, so onCreate can read the caller's role.
     */
    public static void start(Context context, String shopId, CenterShopInfo shopInfo) {
        LoadShopInfoTask loadTask = new LoadShopInfoTask(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, true, shopInfo);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shopId});
    }


    private static class LoadShopInfoTask extends BaseLoadingTask {
        /**
         * Forwarded unchanged into the launch intent. RefreshShopInfoTask passes null here because
         * its jumpToSelf never reads this field.
         */
        CenterShopInfo shopInfo;

        public LoadShopInfoTask(Context context, int loadingMsg, int failedMsg, boolean cancelable, CenterShopInfo shopInfo) {
            super(context, loadingMsg, failedMsg, cancelable);
            this.shopInfo = shopInfo;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadShopInfo((String[]) params);
        }

        @Override
        public void onResult(Object result) {
            jumpToSelf((BaseEntry) result);
        }

        /**
         * Fetches by the shop id string in params[0]. Any exception is printed, and null is
         * returned.
         */
        public BaseEntry<CredentialUserShopInfo> loadShopInfo(String... params) {
            AppUserApi api = new UserApiImpl();
            try {
                return api.getCredentialShop(params[0]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void jumpToSelf(BaseEntry<CredentialUserShopInfo> result) {
            // Only status "1" opens the screen. Any other status is dropped with no toast.
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, UserCenterBaseInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tag_data", result.getData());
                intent.putExtra("tag_data_centershopinfo", shopInfo);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Non-static so it can replace the outer activity's shopInfo and call refreshViews. It is
     * created as not cancelable.
     */
    private class RefreshShopInfoTask extends LoadShopInfoTask {
        public RefreshShopInfoTask(Context context, int loadingMsg, int failedMsg) {
            super(context, loadingMsg, failedMsg, false, null);
        }

        @Override
        public void onResult(Object result) {
            jumpToSelf((BaseEntry) result);
        }

        @Override
        public void jumpToSelf(BaseEntry<CredentialUserShopInfo> result) {
            // Replaces shopInfo with the fresh data and redraws. centerShopInfo stays as it came
            // from the original intent, so the caller's role does not change on refresh.
            if (result.getStatus().equals("1")) {
                UserCenterBaseInfoActivity.this.shopInfo = result.getData();
                refreshViews();
            }
        }
    }

    /**
     * Cleared after the first onResume, so the data delivered to onCreate is not fetched twice on
     * entry.
     */
    Boolean isFirstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Any later resume, for example after an edit screen closes, refetches by the id in the
        // current shopInfo so that changes appear.
        if (!isFirstResume) {
            RefreshShopInfoTask task = new RefreshShopInfoTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{"" + shopInfo.getShopId()});
        }
        isFirstResume = false;
    }

    /**
     * Maps credential status to the label's text and color. Statuses -1 and -2 get the red color,
     * and 0 and 1 get black. For any other value the color becomes black and the text is left as
     * it was; a status of 2, for example, keeps the previous label.
     */
    private void updateCredentialText() {
        if (shopInfo.getCredentialsStatus() == -1) {
            credentialText.setText("未通过");
            credentialText.setTextColor(WebApplication.getInstance().getResources().getColor(AppResources.color.txt_red));
        } else {
            credentialText.setTextColor(WebApplication.getInstance().getResources().getColor(AppResources.color.txt_black));
            if (shopInfo.getCredentialsStatus() == 1) {
                credentialText.setText("已认证");
            }
            if (shopInfo.getCredentialsStatus() == 0) {
                credentialText.setText("审核中");
            }
            // This check runs after black was already applied in the outer else branch, so it sets
            // the color back to red.
            if (shopInfo.getCredentialsStatus() == -2) {
                credentialText.setText("待完善");
                credentialText.setTextColor(WebApplication.getInstance().getResources().getColor(AppResources.color.txt_red));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_baseinfo);
        intoLayoutView = this.findViewById(AppResources.id.intoLayout);
        shopNameLayout = this.findViewById(AppResources.id.shopNameLayout);
        mobileLayout = this.findViewById(AppResources.id.mobileLayout);
        addressLayout = this.findViewById(AppResources.id.addressLayout);
        descriptionLayout = this.findViewById(AppResources.id.descriptionLayout);
        credentialLayout = this.findViewById(AppResources.id.credentialLayout);
        baseRateLayout = this.findViewById(AppResources.id.baseRateLayout);
        logoView = (ImageView) this.findViewById(AppResources.id.logoView);
        intoView = (ImageView) this.findViewById(AppResources.id.intoView);
        shopNameText = (TextView) this.findViewById(AppResources.id.shopNameView);
        mobileText = (TextView) this.findViewById(AppResources.id.mobileView);
        addressText = (TextView) this.findViewById(AppResources.id.addressView);
        descriptionText = (TextView) this.findViewById(AppResources.id.descriptionView);
        credentialText = (TextView) this.findViewById(AppResources.id.credentialView);
        // Both extras come from LoadShopInfoTask.jumpToSelf. The click handlers and refreshViews
        // dereference them, so the screen expects to be opened through start or startAsBoss.
        shopInfo = (CredentialUserShopInfo) this.getIntent().getSerializableExtra("tag_data");
        centerShopInfo = (CenterShopInfo) this.getIntent().getSerializableExtra("tag_data_centershopinfo");
        refreshViews();
        // The rate settings page opens for every user, with no isBoss check. Its URL comes from
        // resolving the {domain} placeholder through WebApplication.
        baseRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(UserCenterBaseInfoActivity.this, "",
                        WebApplication.getInstance().resolveDomainUrl("{domain}/GetRateSet.html"));
            }
        });
        shopNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the name needs a non-zero isBoss and either credential status 1 or
                // merchant type 1. The last argument is false for merchant type 1 and true
                // otherwise.
                if (centerShopInfo.getIsBoss() != 0) {
                    if (shopInfo.getCredentialsStatus() == 1 || shopInfo.getMerchantType() == 1) {
                        EditShopNameActivity.start(UserCenterBaseInfoActivity.this,
                                shopInfo, shopInfo.getMerchantType() == 1 ? false : true);
                    }
                }
            }
        });
        // The phone, address, logo and description rows each open their editor only when isBoss is
        // non-zero; otherwise a tap does nothing.
        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditCompanyMobileActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditCompanyAddRessActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }
            }
        });
        intoLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditCompanyLogoActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }
            }
        });
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerShopInfo.getIsBoss() != 0) {
                    EditDescriptionActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                }
            }
        });
        // This row is not gated by isBoss. Status 1 shows the read-only registration details. Any
        // other status opens a web page whose URL comes from the "credential_guanshop" setting,
        // with {credentialshopId} replaced by the shop id.
        credentialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopInfo.getCredentialsStatus() == 1) {
                    ShopUserDetailActivity.start(UserCenterBaseInfoActivity.this, shopInfo);
                } else {
                    String url = WebApplication.getInstance().resolveSettingUrl("credential_guanshop");
                    url = url.replace("{credentialshopId}", shopInfo.getShopId() + "");
                    WebViewActivity.start(UserCenterBaseInfoActivity.this, "", url);
                }
            }
        });
    }

    /**
     * Redraws every field from the current shopInfo, so it serves both onCreate and
     * RefreshShopInfoTask.
     */
    private void refreshViews() {
        String logo = shopInfo.getLogo();
        if (logo == null || logo.trim().length() != 0) {
            Picasso.get().load(logo).into(logoView);
        }
        updateCredentialText();
        // A non-empty audited name takes priority and is shown with a fixed suffix. Otherwise the
        // current shop name is shown.
        if(shopInfo.getAuditedName()!=null&&!shopInfo.getAuditedName().equals("")) {
            shopNameText.setText(shopInfo.getAuditedName()+"(审核中)");
        }else  {
            shopNameText.setText(shopInfo.getShopName());
        }
        mobileText.setText(shopInfo.getPhone());
        addressText.setText(shopInfo.getAddress());
        // Merchant type 1 keeps all drawables. Otherwise, with isBoss 0, intoView is hidden and
        // the four text rows lose their drawables, matching handlers that ignore taps. With a
        // non-zero isBoss, only the name row loses its drawable, and only for credential status 0,
        // -1 or -2, the cases where its handler opens no editor.
        if (shopInfo.getMerchantType() != 1) {
            if (centerShopInfo.getIsBoss() == 0) {
                intoView.setVisibility(View.GONE);
                shopNameText.setCompoundDrawables(null, null, null, null);
                mobileText.setCompoundDrawables(null, null, null, null);
                addressText.setCompoundDrawables(null, null, null, null);
                descriptionText.setCompoundDrawables(null, null, null, null);
            } else {
                if (shopInfo.getCredentialsStatus() == 0) {
                    shopNameText.setCompoundDrawables(null, null, null, null);
                }
                if (shopInfo.getCredentialsStatus() == -1) {
                    shopNameText.setCompoundDrawables(null, null, null, null);
                }
                if (shopInfo.getCredentialsStatus() == -2) {
                    shopNameText.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

}
