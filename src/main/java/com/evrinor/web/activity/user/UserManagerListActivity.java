/*
 * Opens a shop's user management list after loading its credential info. start runs
 * LoadManagerShopTask with the caller's CenterShopInfo. On status "1", the task launches this
 * activity with four extras: the CenterShopInfo, the fromMain flag, the UserCenterInfo and the
 * fetched CredentialUserShopInfo. onCreate sends a local broadcast, then hands all four values to
 * the TabUserManagerListFragment embedded in the layout. A RESULT_OK under request code 666
 * finishes the screen.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.fragment.TabUserManagerListFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;

import java.util.concurrent.Executors;

public class UserManagerListActivity extends BaseActivity {

    private TabUserManagerListFragment listFragment;

    public static void start(Context context, CenterShopInfo shopInfo, UserCenterInfo userCenterInfo, Boolean fromMain) {
        LoadManagerShopTask loadTask = new LoadManagerShopTask(context, AppResources.string.load_default_msg,
                AppResources.string.load_default_failed_msg, true, fromMain, userCenterInfo);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new CenterShopInfo[]{shopInfo});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_usercenter_managelist);
        // The local "android.intent.action.closeactivity" broadcast is sent on every creation,
        // before the fragment receives its data.
        Intent intent = new Intent("android.intent.action.closeactivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        listFragment = (TabUserManagerListFragment) getSupportFragmentManager()
                .findFragmentById(AppResources.id.usermng_fragment_main);
        // When "tag_comefrommain" is absent, the flag defaults to true. The first and last
        // booleans are always passed as true and false.
        listFragment.updateData(true,
                getIntent().getBooleanExtra("tag_comefrommain", true),
                (CenterShopInfo) this.getIntent().getSerializableExtra("tag_centershopinfo"),
                (UserCenterInfo) this.getIntent().getSerializableExtra("tag_usercenterinfo"),
                (CredentialUserShopInfo) this.getIntent().getSerializableExtra("tag_data"), false);
        listFragment.setUserVisibleHint(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 with RESULT_OK closes this screen; other results are ignored.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static class LoadManagerShopTask extends BaseLoadingTask {
        CenterShopInfo shopInfo;
        boolean fromMain;
        UserCenterInfo userCenterInfo;

        public LoadManagerShopTask(Context context, int loadingMsg, int failedMsg, boolean cancelable,
                                   boolean fromMain, UserCenterInfo userCenterInfo) {
            super(context, loadingMsg, failedMsg, cancelable);
            this.fromMain = fromMain;
            this.userCenterInfo = userCenterInfo;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadShop((CenterShopInfo[]) params);
        }

        @Override
        public void onResult(Object result) {
            openManagerList((BaseEntry) result);
        }

        public BaseEntry<CredentialUserShopInfo> loadShop(CenterShopInfo... shopInfo) {
            AppUserApi api = new UserApiImpl();
            try {
                // The CenterShopInfo is stored on the task during the background call so
                // openManagerList can read it later, and its shop id is sent as a string. Any
                // exception is printed, and null is returned.
                this.shopInfo = shopInfo[0];
                return api.getCredentialShop("" + shopInfo[0].getShopId());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void openManagerList(BaseEntry<CredentialUserShopInfo> result) {
            if (result.getStatus().equals("1")) {
                Intent intent = new Intent(context, UserManagerListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CredentialUserShopInfo data = result.getData();
                // For merchant type 1, the fetched logo and shop name are overwritten with the
                // CenterShopInfo's logo and name before launch. Any status other than "1" opens
                // nothing.
                if(shopInfo.getMerchantType() == 1)
                {
                    data.setLogo(shopInfo.getLogo());
                    data.setShopName(shopInfo.getName());
                }
                intent.putExtra(
                        "tag_centershopinfo",
                        shopInfo
                );
                // fromMain and userCenterInfo pass through from start unchanged. The four extra
                // keys must match the ones onCreate reads.
                intent.putExtra("tag_comefrommain", fromMain);
                intent.putExtra("tag_usercenterinfo", userCenterInfo);
                intent.putExtra("tag_data", data);
                context.startActivity(intent);
            }
        }
    }
}
