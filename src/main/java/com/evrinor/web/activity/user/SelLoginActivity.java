/*
 * A shop-account picker that shows the CenterShopInfo list passed in the "tag_data" extra. Tapping
 * an entry with status 1 runs SwitchAccountTask. That task logs in by password, saves the token,
 * fetches the user detail and opens the main tabs. Any other status runs ShopSwitchTask instead.
 * It logs in, sets the token on the application, fetches the detail and opens
 * UserManagerListActivity. Back is disabled, so leaving the screen takes the cancel view or a
 * successful login.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.a.a.adapter.CenterShopAdapter;
import cn.com.shop.app.res.R;
import cn.com.johnson.lib.interfaces.ExError;

import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelLoginActivity extends BaseActivity {

    private View cancelView;
    private ListView listView;
    private CenterShopAdapter adapter;
    private Boolean launchMainOnSuccess = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        setContentView(R.layout.activity_sellogin);
        listView = (ListView) findViewById(R.id.list_view);
        cancelView = findViewById(R.id.cancelView);
        // The list arrives as a serialized ArrayList and is handed straight to the adapter.
        ArrayList<CenterShopInfo> centerShopinfo = (ArrayList<CenterShopInfo>) getIntent().getSerializableExtra("tag_data");
        adapter = new CenterShopAdapter(this);
        adapter.setData(centerShopinfo);
        listView.setAdapter(adapter);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status 1 switches directly, passing the ids as strings. Any other status goes
                // through the shop login flow.
                if (adapter.getData().get(position).getStatus() == 1) {
                    start(SelLoginActivity.this,
                            "" + adapter.getData().get(position).getShopId(),
                            "" + adapter.getData().get(position).getUserId(),
                            adapter.getData().get(position).getCode());
                } else {
                    new ShopSwitchTask(SelLoginActivity.this,
                            R.string.load_default_msg,
                            R.string.load_default_failed_msg,
                            adapter.getData().get(position),
                            true)
                            .executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored, so the user must pick an account or press cancel.
        return;
        //禁止返回
    }

    public static void start(Context context,
                             String shopId,
                             String userId,
                             String code) {
        // Opens the main tabs after a successful switch.
        startWithFlag(context, shopId, userId, code, true);
    }

    public static void startWithFlag(Context context,
                                     String shopId,
                                     String userId,
                                     String code,
                                     Boolean launchMainOnSuccess) {
        // Static, so it can run from any context without an instance of this screen. Parameter
        // order is shopId, userId, code, matching loginAndFetchDetail's params[0] to params[2].
        new SwitchAccountTask(context,
                R.string.switch_account,
                R.string.load_default_failed_msg,
                launchMainOnSuccess)
                .executeOnExecutor(Executors.newCachedThreadPool(),
                        new String[]{shopId, userId, code});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Exchanges shop credentials for a token, saves it, then loads the user detail. Constructing
     * it disables the application's session check straight away, before the task runs.
     */
    public static class SwitchAccountTask extends BaseLoadingTask<String, BaseEntry<UserDetailInfo>> {
        private Boolean launchMain;

        public SwitchAccountTask(Context context,
                                 int loadingMessage,
                                 int failedMessage,
                                 Boolean launchMain) {
            super(context, loadingMessage, failedMessage);
            this.launchMain = launchMain;
            WebApplication.getInstance().setSessionCheckDisabled(true);
        }

        @Override
        public void onResult(BaseEntry<UserDetailInfo> userDetailInfoBaseEntry) {
            onSwitchResult(userDetailInfoBaseEntry);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(String... params) {
            return loginAndFetchDetail(params);
        }

        public BaseEntry<UserDetailInfo> loginAndFetchDetail(String... params) {
            AppUserApi userApi = new UserApiImpl();
            try {
                // Waits one second before the login call.
                Thread.sleep(1000);
                // On status "1" the token is saved before getUserDetail runs, and that detail
                // entry is returned as it is. Otherwise a new entry copies the login status and
                // message so onSwitchResult can show it. Any exception gives null.
                BaseEntry<Token> opResult = userApi.loginByPassword(params[0], params[1], params[2]);//换取access token
                if (opResult.getStatus().equals("1")) {
                    UserPrefs.saveToken(context, opResult.getData());
                    //获取登录用户详情
                    BaseEntry<UserDetailInfo> userDetailOp = userApi.getUserDetail();
                    return userDetailOp;
                } else {
                    BaseEntry<UserDetailInfo> switchResult = new BaseEntry<UserDetailInfo>();
                    switchResult.setStatus(opResult.getStatus());
                    switchResult.setMsg(opResult.getMsg());
                    return switchResult;
                }
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void onSwitchResult(BaseEntry<UserDetailInfo> result) {
            // On success the detail is stored on the application, RESULT_OK is set if the context
            // is an Activity, and the main tabs open with the launchMain flag. Otherwise the
            // server message is shown.
            if (result.getStatus().equals("1")) {
                WebApplication.getInstance().setUserDetailInfo(result.getData());
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.setResult(RESULT_OK);
                }
                MainTabActivity.startWithFlag(context, launchMain);
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

    /**
     * Logs in with the tapped shop (ShopSwitchTask's shopInfo). It returns null when the adapter is
     * null, the list is empty, or the call throws.
     */
    private abstract class ShopLoginTask extends BaseLoadingTask<Void, BaseEntry<Token>> {


        public ShopLoginTask(Context context, int loadingMessage, int failedMessage, boolean cancellable) {
            super(context, loadingMessage, failedMessage, cancellable);
        }

        @Override
        public BaseEntry<Token> doInBackground(Void... params) {
            AppUserApi userApi = new UserApiImpl();
            // shopInfo is read through a cast to ShopSwitchTask. The size check is on the
            // adapter's list, not on the chosen entry.
            if (adapter != null && adapter.getData().size() > 0) {
                CenterShopInfo info = ((ShopSwitchTask) this).shopInfo;
                try {
                    return userApi.loginByPassword(info.getShopId() + "", info.getUserId() + "", info.getCode());
                } catch (ExError exError) {
                    exError.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }
    }

    private class ShopSwitchTask extends ShopLoginTask {
        /**
         * Filled during the background step only when the detail call returns status "1".
         * onTokenReady reads it on the UI thread.
         */
        UserDetailInfo userDetail;
        CenterShopInfo shopInfo;

        public ShopSwitchTask(Context context, int loadingMessage, int failedMessage, CenterShopInfo shopInfo, boolean cancellable) {
            super(context, loadingMessage, failedMessage, cancellable);
            this.shopInfo = shopInfo;
        }

        @Override
        public BaseEntry<Token> doInBackground(Void... params) {
            // After a successful login, the token is set on the application instance rather than
            // saved to UserPrefs, and then the detail is fetched. An exception here turns the
            // whole result into null.
            BaseEntry<Token> result = super.doInBackground(params);
            if (result != null && result.getStatus().equals("1")) {
                AppUserApi userApi = new UserApiImpl();
                try {
                    WebApplication.getInstance().setToken(result.getData());
                    BaseEntry<UserDetailInfo> userDetailOp = userApi.getUserDetail();
                    if (userDetailOp.getStatus().equals("1")) {
                        userDetail = userDetailOp.getData();
                    }
                } catch (ExError exError) {
                    exError.printStackTrace();
                    result = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = null;
                }
            }
            return result;
        }

        @Override
        public void onResult(BaseEntry<Token> tokenBaseEntry) {
            onTokenReady(tokenBaseEntry);
        }

        public void onTokenReady(BaseEntry<Token> result) {
            // The account-management screen opens only when the login succeeded and the detail was
            // loaded. Otherwise nothing happens and no message is shown.
            if (result != null && result.getStatus().equals("1") && userDetail != null) {
                WebApplication.getInstance().setUserDetailInfo(userDetail);
                UserManagerListActivity.start(SelLoginActivity.this, shopInfo, null, false);
            }
        }
    }
}
