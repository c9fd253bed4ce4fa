/*
 * Shows one shop membership of the logged-in user in a ViewFlipper: child 1 holds the shop page
 * and child 2 the failure page. Data enters through updateData or onLazyLoad, both of which call
 * loadData. If no shop detail is cached, LoadCredentialTask fetches it in the background: it first
 * finds the matching shop in the account center when none is cached, then requests the credential
 * detail for that shop. onResult stores the account, shop and detail fields and calls showShop.
 * Hub messages of type 3 and a local broadcast both trigger a silent reload. The click handlers
 * read centerShop and shopDetail, so they depend on a load having filled them.
 */
package com.evrinor.web.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.app.lib.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.QrCodeDialog;
import com.evrinor.web.activity.HelpServiceActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.SettingActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.bankcard.BankCardManagerActivity;
import com.evrinor.web.activity.coupon.MineCouponListActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.activity.user.MessageActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.activity.user.SubmittedEmployeeListActivity;
import com.evrinor.web.activity.user.UserCenterUserInfoActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.core.ServiceHub;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.AccountCenterInfo;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.CustomButtonTop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

/**
 * Fragment that renders the shop page and reloads it when ServiceHub sends data, through
 * onDataCallback.
 */
public class TabUserManagerListFragment extends BaseFragment implements ServiceHub.DataCallback {

    /**
     * Passed as the showDialog flag to each LoadCredentialTask that loadData creates.
     */
    private Boolean showLoading = true;
    /**
     * returnToMain goes to WebApplication.setReady and decides where ExitShopTask navigates.
     * hideUserMsg is read only in onViewCreated, so it must be set before the view exists.
     * refreshName gates the name swap in onResume.
     */
    private Boolean returnToMain = true, hideUserMsg = false, refreshName = false;
    private CustomButtonTop actionBar;
    private ViewFlipper viewFlipper;
    private View nullDataView;
    private View qrcodeView;
    private RoundTextView loginButton;
    /**
     * Holds the button text from the layout, so showShop can restore it after a previous shop set
     * the logout label.
     */
    private CharSequence loginButtonLabel;
    private View credentialHandlerLayout;
    private View deleteView, goSelCredentialsView, serviceLayout, aboutLayout;
    private View userMsgLayout, employeeLayout, baseInfoLayout, receiptManagerLayout, settingLayout, bankcardLayout, payBankCardLayout;
    private View couponCardLayout;
    private View msgRedDotView;

    private TextView credentialView, shopNameView, newStaffView, employeeRedDotView, baseInfoLabelView;
    private CircleImageView logoView;

    /**
     * These three fields are filled by updateData or by LoadCredentialTask.onResult. showShop and
     * most click handlers dereference centerShop and shopDetail.
     */
    private UserCenterInfo account;
    private CenterShopInfo centerShop;
    private CredentialUserShopInfo shopDetail;

    /**
     * Fetches the account center and opens the user-info page with its account. It is static, so
     * it touches no fragment state.
     */
    private static class LoadAccountTask extends BaseLoadingTask<Void, BaseEntry<AccountCenterInfo>> {

        public LoadAccountTask(Context context, int titleId, int messageId, Boolean showDialog) {
            super(context, titleId, messageId, showDialog);
        }

        @Override
        public BaseEntry<AccountCenterInfo> doInBackground(Void... voids) {
            // Stays null when the API throws, because both catch blocks only print the stack
            // trace.
            BaseEntry<AccountCenterInfo> data = null;
            AppUserApi api = new UserApiImpl();
            try {
                data = api.getAccountCenter();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onResult(BaseEntry<AccountCenterInfo> entity) {
            // Status is compared as the string "1". Any other status does nothing here: no toast
            // and no page change.
            if (entity.getStatus().equals("1")) {
                UserCenterUserInfoActivity.start(context, entity.getData().getAccount());
            }
        }
    }

    /**
     * Inner (non-static) class, so it can read centerShop and write the fragment's fields from
     * onResult. It keeps its own copy of returnToMain, taken when it is constructed.
     */
    private class LoadCredentialTask extends BaseLoadingTask<Void, BaseEntry<CredentialUserShopInfo>> {

        boolean returnToMain;
        /**
         * Written on the worker thread in doInBackground and copied to the fragment fields only in
         * onResult, on the UI thread.
         */
        private UserCenterInfo loadedAccount;
        private CenterShopInfo loadedShop;

        public LoadCredentialTask(Context context, int titleId, int messageId, boolean showDialog, boolean returnToMain) {
            super(context, titleId, messageId, showDialog);
            this.returnToMain = returnToMain;
        }

        @Override
        public BaseEntry<CredentialUserShopInfo> doInBackground(Void... voids) {
            BaseEntry<CredentialUserShopInfo> data = null;
            AppUserApi api = new UserApiImpl();
            try {
                // A cached centerShop, for example one passed to updateData, skips the
                // account-center request and goes straight to the detail request.
                CenterShopInfo shop = centerShop;
                if (shop == null) {
                    BaseEntry<AccountCenterInfo> entity = api.getAccountCenter();
                    if (!entity.getStatus().equals("1")) {
                        // A failed account lookup is repackaged with its status and message so
                        // onResult shows that message and flips to the failure page.
                        data = new BaseEntry<>();
                        data.setMsg(entity.getMsg());
                        data.setStatus(entity.getStatus());
                        return data;
                    }
                    loadedAccount = entity.getData().getAccount();
                    // Takes the first shop whose id equals the current user's shopId and whose
                    // status is 1; the break stops at that first match.
                    for (CenterShopInfo centerShopInfo : entity.getData().getShops()) {
                        if (WebApplication.getInstance().getUserDetailInfo().getShopId() == centerShopInfo.getShopId()
                                && centerShopInfo.getStatus() == 1) {
                            shop = centerShopInfo;
                            loadedShop = shop;
                            break;
                        }
                    }
                }

                //获取用户店铺详情
                data = api.getCredentialShop(shop.getShopId() + "");

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // The dialog is dismissed here as well, so it closes whether the load succeeds,
            // fails or is cancelled by updateData.
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }

        @Override
        public void onResult(BaseEntry<CredentialUserShopInfo> entity) {
            // Only a run that fetched the account center sets loadedAccount, so a run that used
            // the cached shop leaves account and centerShop as they were. This copy happens before
            // the status check, so a fetched account is kept even when the detail request fails.
            if (loadedAccount != null) {
                account = loadedAccount;
                centerShop = loadedShop;
            }
            if (entity.getStatus().equals("1")) {
                CredentialUserShopInfo shoInfo = entity.getData();
                // For merchant type 1, the logo and name from the account-center shop replace the
                // ones in the credential detail before it is cached.
                if (centerShop.getMerchantType() == 1) {
                    shoInfo.setLogo(centerShop.getLogo());
                    shoInfo.setShopName(centerShop.getName());
                }
                shopDetail = shoInfo;
                // The task's returnToMain reaches the fragment only on success. A failed load
                // keeps the previous navigation choice.
                TabUserManagerListFragment.this.returnToMain = returnToMain;
                showShop();
            } else {
                ToastUtils.showToast(context, entity.getMsg());
                // Switches to the failure page, whose retry view calls loadData again.
                viewFlipper.setDisplayedChild(2);
            }
        }
    }

    /**
     * Silent reload used by reloadCredential: no loading dialog, and returnToMain is fixed to
     * true. A successful reload therefore sets the fragment's returnToMain to true.
     */
    private class ReloadCredentialTask extends LoadCredentialTask {

        public ReloadCredentialTask(Context context, int titleId, int messageId) {
            super(context, titleId, messageId, false, true);
        }

        @Override
        public void onResult(BaseEntry<CredentialUserShopInfo> entity) {
            super.onResult(entity);
        }
    }

    /**
     * Runs after the delete dialog is confirmed. It sends centerShop's shop id through
     * checkPhoneRegistered. On status "1" the host gets RESULT_OK and the app navigates away; any
     * other status shows the server message.
     */
    private class ExitShopTask extends BaseLoadingTask<Void, BaseEntry> {
        public ExitShopTask(Context context, int titleId, int messageId) {
            super(context, titleId, messageId);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            BaseEntry data = null;
            AppUserApi api = new UserApiImpl();
            try {
                data = api.checkPhoneRegistered(centerShop.getShopId() + "");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onResult(BaseEntry entity) {
            if (entity.getStatus().equals("1")) {
                // The result is set before navigating, so whoever started the host activity
                // receives RESULT_OK when it finishes.
                getActivity().setResult(Activity.RESULT_OK);
                // This reads the fragment's returnToMain, since ExitShopTask has no field of its
                // own. true starts MainTabActivity; false just finishes the host.
                if (returnToMain)
                    MainTabActivity.start(context);
                else
                    getActivity().finish();
            } else {
                ToastUtils.showToast(context, entity.getMsg());
            }
        }
    }

    /**
     * Stores the three flags on the new instance through setArgs instead of an arguments Bundle.
     */
    public static TabUserManagerListFragment newInstance(Boolean showLoading, Boolean returnToMain, Boolean hideUserMsg) {
        TabUserManagerListFragment fragment = new TabUserManagerListFragment();
        fragment.setArgs(showLoading, returnToMain, hideUserMsg);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the base class
        // attaches the returned view.
        return inflater.inflate(AppResources.layout.fragment_usercenter_managelist, container, false);
    }

    @Override
    protected void onFirstLoad() {
    }

    @Override
    protected void onLazyLoad() {
        // Each lazy-load callback from the base class runs loadData, which uses cached detail when
        // it exists.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so the hub stops calling into views that no
        // longer exist.
        ServiceHub.getInstance().unregister(this);
        // The null check and the reset let a second onDestroyView skip unregistering a receiver
        // that is already gone.
        if (employeeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(employeeReceiver);
            employeeReceiver = null;
        }
    }

    @Override
    protected void onViewCreated(View view) {
        actionBar = view.findViewById(AppResources.id.actionbar);
        viewFlipper = view.findViewById(AppResources.id.viewFlipper);
        nullDataView = view.findViewById(AppResources.id.nullDataClickView);

        qrcodeView = view.findViewById(AppResources.id.qrcodeView);
        loginButton = view.findViewById(AppResources.id.loginBtn);
        // Captured before any showShop call can change the text.
        loginButtonLabel = loginButton.getText();

        credentialHandlerLayout = view.findViewById(AppResources.id.credentialHandlerLayout);
        deleteView = view.findViewById(AppResources.id.deleteView);
        goSelCredentialsView = view.findViewById(AppResources.id.goSelCredentialsView);

        serviceLayout = view.findViewById(AppResources.id.serviceLayout);
        aboutLayout = view.findViewById(AppResources.id.aboutLayout);

        userMsgLayout = view.findViewById(AppResources.id.userMsgLayout);
        employeeLayout = view.findViewById(AppResources.id.employeeLayout);
        baseInfoLayout = view.findViewById(AppResources.id.baseInfoLayout);
        receiptManagerLayout = view.findViewById(AppResources.id.receiptManagerLayout);
        settingLayout = view.findViewById(AppResources.id.settingLayout);
        bankcardLayout = view.findViewById(AppResources.id.bankcardLayout);
        payBankCardLayout = view.findViewById(AppResources.id.payBankCardLayout);
        couponCardLayout = view.findViewById(AppResources.id.couponCardLayout);
        msgRedDotView = view.findViewById(AppResources.id.msgRedDotView);

        logoView = view.findViewById(AppResources.id.logoView);
        credentialView = view.findViewById(AppResources.id.credentialView);
        shopNameView = view.findViewById(AppResources.id.shopNameView);

        newStaffView = view.findViewById(AppResources.id.newStafView);
        employeeRedDotView = view.findViewById(AppResources.id.redEmployeeDotView);
        baseInfoLabelView = view.findViewById(AppResources.id.baseInfoLabelView);

        // Hides the back button and the message entry when the host asks for it; this takes effect
        // only at view creation.
        if (hideUserMsg) {
            actionBar.setBackBtnVisible(false);
            userMsgLayout.setVisibility(View.GONE);
        }

        // The retry view is made visible here; a tap on it (handler below) calls loadData again.
        nullDataView.setVisibility(View.VISIBLE);
        // Publishes returnToMain to the application object as its ready flag.
        WebApplication.getInstance().setReady(returnToMain);

        // Confirming logs out through the application and closes the host; cancelling only
        // dismisses the dialog.
        final MessageDialog logoutDialog = new MessageDialog(getActivity());
        logoutDialog.setMessageAndButtons("提示", "是否确定退出", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().logoutAndFinish(getActivity());
                logoutDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
        // Kept in a field so the delete button can check isShowing. Confirming dismisses the
        // dialog, then starts ExitShopTask with a loading dialog.
        deleteDialog = new MessageDialog(getActivity());
        deleteDialog.setMessageAndButtons("提示", "确认删除吗？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Each confirmation creates a new cached thread pool to run the task.
                new ExitShopTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        nullDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });


        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing guard keeps repeated taps from showing the dialog twice.
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }
        });

        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeDialog budlist = new QrCodeDialog(getActivity());
                // Passes the current account field, which stays unset until updateData or a load
                // that fetched the account center fills it.
                budlist.setUserInfo(account);
                budlist.show();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text decides the action. showShop sets the logout label only when this shop
                // is the user's current shop with status 1. Otherwise the tap starts a login into
                // this shop with its shop id, user id and code.
                if (loginButton.getText().toString().equals("安全退出")) {
                    if (!logoutDialog.isShowing())
                        logoutDialog.show();
                } else {
                    SelLoginActivity.startWithFlag(getActivity(), shopDetail.getShopId() + "",
                            centerShop.getUserId() + "", centerShop.getCode(), false);
                }
            }
        });

        payBankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ID status of 0 sends the user to the ID-card introduction first; any other
                // value opens the bank card manager.
                if (WebApplication.getInstance().getUserDetailInfo().getIDStatus() == 0) {
                    Introduct_IdCardActivity.start(getActivity(), 11);
                } else {
                    BankCardManagerActivity.launch(getActivity());
                }
            }
        });

        userMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后红点消失
                msgRedDotView.setVisibility(View.GONE);
                // The count is cleared in the cached shop too, so a later showShop call does not
                // bring the dot back.
                centerShop.setRedDotCount(0L);
                MessageActivity.start(getActivity(), shopDetail.getShopId(), false);
            }
        });

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpServiceActivity.start(getActivity());
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about page through the application's web activity, passing an empty
                // first argument and the key "about".
                WebApplication.getInstance().startWebActivity(getActivity(), "", "about");
            }
        });

        baseInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the account again on every tap instead of using the cached account
                // field, and shows a loading dialog while it runs.
                new LoadAccountTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, true)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        bankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boss with credential status 1 goes to the default withdraw card. A boss with any
                // other status goes to the waiting page with false; for example isBoss=1 and
                // status 0 takes that branch. A non-boss tap does nothing.
                if (shopDetail.getCredentialsStatus() == 1 && centerShop.getIsBoss() == 1) {
                    DefaultWithdrawCardActivity.start(getActivity(), true);
                } else if (centerShop.getIsBoss() == 1){
                    DevWaitingActivity.start(getActivity(), !(centerShop.getIsBoss() == 1));
                }
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bosses get the settings flow with the cached shop. Everyone else gets the
                // waiting page with true, because isBoss is not 1 on that branch.
                if (centerShop.getIsBoss() == 1) {
                    SettingActivity.loadStatflow(getActivity(), centerShop);
                } else {
                    DevWaitingActivity.start(getActivity(), !(centerShop.getIsBoss() == 1));
                }
            }
        });
        couponCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineCouponListActivity.launch(getActivity());
            }
        });
        employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the employee list for the shop in the cached detail.
                SubmittedEmployeeListActivity.start(getActivity(), shopDetail.getShopId());
            }
        });
        // Registered last, after every view is bound, because a hub callback can trigger a reload
        // whose result updates those views.
        ServiceHub.getInstance().register(this);//添加接收通知
        registerEmployeeReceiver();//注册广播接收器
    }

    private MessageDialog deleteDialog;

    /**
     * Cancels a running load first, so its result cannot overwrite the values passed in here. A
     * non-null credentialUserShopInfo is shown at once with no request. A null one starts a load
     * that reuses centerShopInfo when it is non-null. Reload tasks are not tracked and are not
     * cancelled.
     */
    public void updateData(Boolean showLoading, Boolean returnToMain, CenterShopInfo centerShopInfo, UserCenterInfo userCenterInfo,
                           CredentialUserShopInfo credentialUserShopInfo, Boolean hideUserMsg) {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
        setArgs(showLoading, returnToMain, hideUserMsg);
        this.centerShop = centerShopInfo;
        this.account = userCenterInfo;
        this.shopDetail = credentialUserShopInfo;
        loadData();
    }

    /**
     * Only stores the flags. showLoading and returnToMain apply to the next load; hideUserMsg
     * applies only when the view is created.
     */
    public void setArgs(Boolean showLoading, Boolean returnToMain, Boolean hideUserMsg) {
        this.showLoading = showLoading;
        this.returnToMain = returnToMain;
        this.hideUserMsg = hideUserMsg;
    }

    /**
     * The last task started by loadData; updateData cancels it if it is still running.
     */
    LoadCredentialTask loadTask = null;

    private void loadData() {//加载数据
        // Cached detail is shown directly; the network is used only when none is cached.
        if (shopDetail != null) {
            showShop();
        } else {
            loadTask = new LoadCredentialTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, showLoading, returnToMain);
            loadTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    private void showShop() {//展示数据
        // Switches from the retry or failure page to the shop page before the views are filled.
        viewFlipper.setDisplayedChild(1);
        showStaffCount();
        String logo = shopDetail.getLogo();
        if (logo == null || logo.trim().length() != 0) {
            Picasso.get().load(logo).into(logoView);
        }
        shopNameView.setText(shopDetail.getShopName());
        // Merchant type 1, personal according to the comments below, hides the employee and
        // invoice rows. Every other type hides the bank card, QR code, coupon and settings rows
        // and shows the credential status.
        if (shopDetail.getMerchantType() == 1) {
            baseInfoLabelView.setText("基本信息");
            employeeLayout.setVisibility(View.GONE);//个人不显示员工信息
            receiptManagerLayout.setVisibility(View.GONE);//个人不显示开票信息
        } else {
            baseInfoLabelView.setText("企业信息");
            payBankCardLayout.setVisibility(View.GONE);//公司去掉银行卡信息
            qrcodeView.setVisibility(View.GONE);
            couponCardLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            showCredentialStatus();
        }
        // The message dot follows the cached red-dot count, which the message row resets to 0 when
        // tapped.
        if (centerShop.getRedDotCount() > 0) {
            msgRedDotView.setVisibility(View.VISIBLE);
        } else {
            msgRedDotView.setVisibility(View.GONE);
        }
        // Status 0 hides the login button. For example, status 1 with the user's current shopId
        // gets the logout label, while status 1 with a different shopId gets the original label
        // back.
        if (shopDetail.getStatus() != -3 && shopDetail.getStatus() != -2) {//在职
            if (shopDetail.getStatus() == 0) {
                loginButton.setVisibility(View.GONE);
            }

            if (WebApplication.getInstance().getUserDetailInfo().getShopId() == shopDetail.getShopId() && shopDetail.getStatus() == 1) {
                loginButton.setText("安全退出");
            } else {
                loginButton.setText(loginButtonLabel);
            }

        } else {//-3被删除，-2拒绝
            // Deleted or rejected memberships show the delete and reselect actions instead of the
            // login button.
            credentialHandlerLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when refreshName is set, detail is cached and the user has a non-empty ID
        // name. For merchant type 1 the shop name is replaced with that ID name.
        if (refreshName && shopDetail != null && WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getIDName() != null &&
                !WebApplication.getInstance().getUserDetailInfo().getIDName().equals("")) {
            if (shopDetail.getMerchantType() == 1 )
                shopNameView.setText(WebApplication.getInstance().getUserDetailInfo().getIDName());
        }
    }

    /*** 注册员工申请广播***/
    BroadcastReceiver employeeReceiver;//注册广播接收器

    /**
     * Called once from onViewCreated; onDestroyView unregisters the same receiver. Every broadcast
     * with the employee action starts a silent reload.
     */
    private void registerEmployeeReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());  //获取本地广播实例
        IntentFilter intentFilter = new IntentFilter();    //创建intentFilter对象
        intentFilter.addAction("android.intent.action.employeered");
        employeeReceiver = new BroadcastReceiver() {    //监听员工申请广播
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadCredential();
            }
        };
        broadcastManager.registerReceiver(employeeReceiver, intentFilter);
    }

    private void showStaffCount() {
        // The new-staff badge appears only for a boss with at least one new staff member and shows
        // that count; otherwise it is hidden.
        if (centerShop.getIsBoss() == 1 && shopDetail.getNewStaffCount() > 0) {
            employeeRedDotView.setVisibility(View.VISIBLE);
            employeeRedDotView.setText(shopDetail.getNewStaffCount() + "");
        } else {
            employeeRedDotView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataCallback(DataInfo data) {
        // Null data and any type other than 3 are ignored. Type 3 starts a silent reload of the
        // shop detail.
        if (data != null) {
            if (data.getType() == 3) {//申请或同意店员申请（广播通知）
                reloadCredential();
            }
        }
    }

    @Override
    public void onDataRefresh() {

    }

    private void reloadCredential() {
        // Runs without a dialog and is not stored in loadTask, so updateData cannot cancel it.
        new ReloadCredentialTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void showCredentialStatus() {
        // -1 and -2 are shown in red, and 1 and 0 in black with their own labels. Any other value
        // turns the text black but keeps whatever text was there before.
        if (shopDetail.getCredentialsStatus() == -1) {
            credentialView.setText("未通过");
            credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(AppResources.color.txt_red));
        } else {
            credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(AppResources.color.txt_black));
            if (shopDetail.getCredentialsStatus() == 1) {
                credentialView.setText("已认证");
            }
            if (shopDetail.getCredentialsStatus() == 0) {
                credentialView.setText("审核中");
            }
            if (shopDetail.getCredentialsStatus() == -2) {
                credentialView.setText("待完善");
                credentialView.setTextColor(WebApplication.getInstance().getResources().getColor(AppResources.color.txt_red));
            }
        }
    }
}
