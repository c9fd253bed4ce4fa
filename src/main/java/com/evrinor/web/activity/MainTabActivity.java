/*
 * Hosts the app's main screen: three fragments in a pager that cannot be swiped, switched only
 * from a bottom tab bar, with the two kept in step by listeners on each side. onCreate builds the
 * fragment and tab lists in matching order, then wires views, tabs, red dots, an API-error
 * broadcast receiver, EventBus and a background ServiceHub connection; onDestroy removes the
 * listener, receiver and EventBus registration again. Red dots come from the shared RedDotService,
 * which is refreshed on start, on hub refreshes and on some hub data types. Activity results drive
 * payment-card setup and QR scan lookups.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.ViewUtils;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.zxing.BarcodeFormat;
import com.meiqia.core.c.j;
import com.evrinor.dh.util.UserPrefs;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.QrCodeApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.QrCodeApiImpl;
import com.evrinor.web.core.ServiceHub;
import com.evrinor.web.service.RedDotService;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.fragment.TabIndexFragment;
import com.evrinor.web.fragment.TabStatisticsFragment;
import com.evrinor.web.fragment.TabUserManagerListFragment;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.qrcode.QrCodeInfo;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.model.event.FxEvent;
import com.evrinor.web.model.event.SafeToOpenShopEvent;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.view.ScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabActivity extends BaseTranslucentActivity implements ServiceHub.DataCallback {

    private CommonTabLayout tabLayout;
    /**
     * Swiping is turned off in onCreate, so pages change only through selectTab and the tab
     * listener.
     */
    private NoScrollViewPager viewPager;
    private RelativeLayout drawerFlowLayout;
    private View newAppLayout;
    private TextView warnCouponView;

    private View decorView;

    private ImageView closeView;
    private ScrollViewPager imagesPager;

    /**
     * Context for LocalBroadcastManager in onCreate.
     */
    private Activity activity = this;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this screen; it starts the home screen and returns true, so the
        // activity stays in its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键回到桌面
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Index here equals tab index. The adapter hands out these same instances, and onResume casts
     * index 0 to TabIndexFragment, so the add order in onCreate must not change.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * These three arrays are read together by index in onCreate, so they must keep the same
     * length. onSafeToOpenShopEvent finds its tab by matching this exact title text.
     */
    private String[] tabTitles = new String[]{"商城", "邀请",
            "我的"
    };

    private int[] unselectedIcons = new int[]{
            AppResources.drawable.maintabbottom_receipt_unselected, AppResources.drawable.maintabbottom_money_unselected,
            AppResources.drawable.maintabbottom_mine_unselected
    };

    private int[] selectedIcons = new int[]{
            AppResources.drawable.maintabbottom_receipt_selected, AppResources.drawable.maintabbottom_money_selected,
            AppResources.drawable.maintabbottom_mine_selected
    };

    /**
     * Built from the three arrays in onCreate and passed to the tab bar in initTabs.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();


    public static void start(Context context) {
        // Shorthand that always passes true for the coupon extra.
        startWithFlag(context, true);
    }

    /**
     * 显示优惠券
     */
    public static void startWithFlag(Context context, Boolean isshowcoupon) {
        // The hub is released before relaunching; a new onCreate registers and connects it again
        // in the background.
        ServiceHub.getInstance().release();

        Intent intent = new Intent(context, MainTabActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing instance of this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isshowcoupon", isshowcoupon);

        context.startActivity(intent);
    }

    @Override
    public void onDataCallback(DataInfo dataInfo) {
        Log.i("ququRecipts", "DataCallBack:" + (dataInfo == null ? "null" : String.valueOf(dataInfo.getType())));
        // Only types 1, 5, 6 and 9 trigger a red-dot refresh; null and other types are only
        // logged.
        if (dataInfo != null && (dataInfo.getType() == 1 || dataInfo.getType() == 5 || dataInfo.getType() == 6 || dataInfo.getType() == 9)) {
            RedDotService.getInstance().refresh();
        }
    }

    @Override
    public void onDataRefresh() {
        // Every hub refresh also refreshes the red dots, which reach the listener set up in
        // initTabs.
        RedDotService.getInstance().refresh();
    }


    private LocalBroadcastManager localBroadcastManager;
    BroadcastReceiver apiErrorReceiver;
    RedDotService redDotService;
    private RedDotService.RedDotListener redDotListener;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field initializer runs at construction, before this line, so the true set here holds
        // until onResume clears it.
        isPaused = true;
        this.setContentView(AppResources.layout.activity_main_tab);
        WebApplication.getInstance().setSessionCheckDisabled(false);
        Log.i("ququRecipts", "onCreate: " + UserPrefs.getInfo(getApplication()));

        localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        WebApplication.getInstance().bindPushAccount();

        // Tab order: index page at 0, statistics at 1, user list at 2.
        fragments.add(TabIndexFragment.newInstance());
        fragments.add(TabStatisticsFragment.newInstance());
        fragments.add(TabUserManagerListFragment.newInstance(true, true, true));

        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }

        drawerFlowLayout = ((RelativeLayout) findViewById(AppResources.id.drawer_flow_layout));

        decorView = this.getWindow().getDecorView();

        tabLayout = (CommonTabLayout) ViewUtils.findView(decorView, AppResources.id.tl_2);

        viewPager = (NoScrollViewPager) ViewUtils.findView(decorView, AppResources.id.vp_2);
        viewPager.setNoScroll(true);
        // The adapter must be set before initTabs, which calls setCurrentItem and
        // setOffscreenPageLimit on the pager.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        warnCouponView = (TextView) findViewById(AppResources.id.warnCouponView);
        imagesPager = (ScrollViewPager) findViewById(AppResources.id.images_pager);
        newAppLayout = findViewById(AppResources.id.newAppLayout);
        closeView = (ImageView) findViewById(AppResources.id.closeView);

        // Runs after the views are found and tabEntities is filled; it also creates redDotService,
        // which onDestroy needs.
        initTabs();

        // Registered here and removed in onDestroy.
        registerApiErrorReceiver();

        WebApplication.getInstance().checkAppVersion(this);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Registering before connecting means data that arrives as soon as the connection
                // opens already reaches onDataCallback.
                ServiceHub.getInstance().register(MainTabActivity.this);
                ServiceHub.getInstance().connect();
                return null;
            }
        }.execute();

        tabLayout.setCurrentTab(0);

        // Paired with the unregister in onDestroy; the @Subscribe methods below receive events
        // only while registered.
        EventBus.getDefault().register(this);

        Log.i("ququRecipts", "onCreate: end!");

    }

    // 在onCreate中置为true，在onResume中置为false
    private Boolean isPaused = false;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("ququRecipts", "onResume MainTab!!");
        isPaused = false;

        // Refreshes the fragment on the current tab. Tab 0 always refreshes; tabs 1 and 2 refresh
        // only when their fragment is a TabStatisticsFragment, which with the current list holds
        // only for index 1.
        if (tabLayout.getCurrentTab() == 0) {
            ((TabIndexFragment) fragments.get(0)).refreshStatistics();
        }

        if (tabLayout.getCurrentTab() == 1 || tabLayout.getCurrentTab() == 2) {
            if (fragments.get(tabLayout.getCurrentTab()) instanceof TabStatisticsFragment)
                ((TabStatisticsFragment) fragments.get(tabLayout.getCurrentTab())).refresh();
        }

        // meiqia message dot
        com.meiqia.core.a_2.a(this).a(new j() {
            @Override
            public void a(List<com.meiqia.core.b.f> messageList) {
                System.out.println("meiqia list size:" + messageList.size());
                // A non-empty list shows the dot on tab index 3; an empty list hides the message
                // there.
                if (messageList.size() > 0) {
                    tabLayout.showDot(3);
                } else {
                    tabLayout.hideMsg(3);
                }
            }

            // Errors from this call are ignored, so the dot keeps its last state.
            @Override
            public void a(int code, String msg) {
            }
        });

        Log.i("ququRecipts", "onResume End!!!");
    }

    private void registerApiErrorReceiver() {
        apiErrorReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("ququRecipts", "APP_API_ERROR_ACTION onReceive:!!");

                // Senders must put a serializable BaseEntry under EXTRA_TEMPLATE; the entry is
                // handed on as-is to the session-failure handler.
                BaseEntry baseEntry = (BaseEntry) intent.getSerializableExtra(Intent.EXTRA_TEMPLATE);
                WebApplication.getInstance().handleSessionFailure(MainTabActivity.this, baseEntry);
            }
        };
        IntentFilter intentFilter = new IntentFilter();

        // Local broadcasts only, so just senders inside this app process reach the receiver.
        intentFilter.addAction("android.intent.action.apierrorresult");
        localBroadcastManager.registerReceiver(apiErrorReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult!!!!!!");
        // Requests 603 and 501 share one path on RESULT_OK: a pay-password status of 0 opens card
        // setup with request 333, and any other status resumes the pending action.
        if ((requestCode == 603 && resultCode == Activity.RESULT_OK) ||
                (requestCode == 501 && resultCode == Activity.RESULT_OK)) {
            if (WebApplication.getInstance().getAccount().getPayPwdStatus() == 0) {
                AddBackCardActivity.start(this, 333);
            } else {
                WebApplication.getInstance().continuePendingAction(this);
            }
        }
        if (requestCode == CaptureActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Only QR_CODE scans are looked up; other barcode formats are ignored. A scan
                // result is expected to carry both the codetype and capture extras.
                if (data.getExtras().getString("codetype").trim().equals(BarcodeFormat.QR_CODE.name())) {
                    String qrMessage = data.getExtras().getString("capture");
                    // Each scan runs on a new cached thread pool, with the scanned text as the
                    // only argument.
                    new QrCodeTask(this, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg).executeOnExecutor(
                            Executors.newCachedThreadPool(), new String[]{qrMessage});
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSafeToOpenShopEvent(SafeToOpenShopEvent event) {
        // The shop is opened from the open card on the 商城 tab.
        for (int i = 0; i < tabEntities.size(); i++) {
            if (tabEntities.get(i).getTabTitle().equals("商城")) {
                selectTab(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFxEvent(FxEvent event) {
        // The event's info is passed as-is to the application's link handler with this activity.
        WebApplication.getInstance().handleActivityLink(this, event.getInfo());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        Log.i("ququRecipts", "MainTabActivity finish!");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("ququRecipts", "MainTabActivity onDestroy!");

        // Undoes the onCreate registrations so EventBus and the broadcast manager stop calling
        // into this destroyed activity.
        EventBus.getDefault().unregister(this);

        // Removes the listener added in initTabs, so the shared RedDotService stops calling into
        // this destroyed activity.
        redDotService.removeListener(redDotListener);

        localBroadcastManager.unregisterReceiver(apiErrorReceiver);
    }

    /**
     * 切换到对用的tab
     *
     * @param position 要切换到的位置 从0开始
     */
    public void selectTab(int position) {
        // Sets both the tab bar and the pager so they agree; the pager's page listener then sets
        // the same tab again.
        tabLayout.setCurrentTab(position);
        viewPager.setCurrentItem(position, false);
    }


    private void initTabs() {

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only tab 1 is gated; tabs 0 and 2 and a null account pass straight through.
                // Example: merchant type -1 taps tab 1 → toast, the bar and pager go back to 0,
                // and updateTabMsg is skipped.
                if (WebApplication.getInstance().getAccount() != null && position != 0 && position != 2) {
                    if (WebApplication.getInstance().getAccount().getMerchantType() == 0 ||
                            WebApplication.getInstance().getAccount().getMerchantType() == -1) {
                        ToastUtils.showToast(MainTabActivity.this, "请先开通微小店");
                        tabLayout.setCurrentTab(0);
                        viewPager.setCurrentItem(0, false);
                        return;
                    }
                }
                viewPager.setCurrentItem(position, false);
                // Clears the message badge of the newly selected tab, as the reselect path below
                // also does.
                updateTabMsg(position);
            }

            @Override
            public void onTabReselect(int position) {
                updateTabMsg(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab bar in step when the page changes from code rather than from a
                // tap.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three fragments alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);


        // Each count above zero shows the dot on its tab: home on 0, order on 1, dividend on 2.
        // Dots are never hidden here, so a later zero leaves a dot already shown.
        redDotListener = new RedDotService.RedDotListener() {
            @Override
            public void onRedDotInfo(UserRedDotInfo info) {
                if (info.getMenuHome() > 0) {
                    tabLayout.showDot(0);
                }
                if (info.getMenuOrder() > 0) {
                    tabLayout.showDot(1);
                }
                if (info.getMenuDevidend() > 0) {
                    tabLayout.showDot(2);
                }
            }

            @Override
            public void onRefreshFailed(BaseEntry result) {
                Log.i("ququRecipts", "refreshFailed result:" + result.getStatus());
                // A failed refresh goes through the same session-failure handling as the API-error
                // broadcast.
                WebApplication.getInstance().handleSessionFailure(MainTabActivity.this, result);
            }
        };

        redDotService = RedDotService.getInstance();
        redDotService.addListener(redDotListener);
        // Refreshes right after adding the listener so the first dot state arrives without waiting
        // for the hub.
        redDotService.refresh();
    }

    private void updateTabMsg(int position) {
        // The server call is made only when that tab's message view is showing.
        if (tabLayout.getMsgView(position).isShown()) {
            new MsgCountTask().executeOnExecutor(Executors.newCachedThreadPool(), position);
        }
        // Tabs 0 and 1 then hide their message view; tab 2 keeps its own.
        if (position == 0) {
            tabLayout.hideMsg(0);
        }
        if (position == 1) {
            tabLayout.hideMsg(1);
        }
    }

    /**
     * Returns the prebuilt fragments, so the count and order follow the fragments list.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles [position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    /**
     * Sends the tab position as a one-element list; any failure is printed and null returned.
     */
    private class MsgCountTask extends cn.com.johnson.lib.until.AsyncTask<Integer, Void, BaseEntry> {
        @Override
        protected BaseEntry doInBackground(Integer... params) {
            MerchantApi api = new ApiClient();
            ArrayList<Integer> recoveries = new ArrayList<>();
            recoveries.add(params[0]);

            try {
                return api.removeProducts(recoveries);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shows the loading and failure messages given by resource id while the lookup runs.
     */
    private class QrCodeTask extends BaseLoadingTask {

        public QrCodeTask(Context context, int loadingResId, int errorResId) {
            super(context, loadingResId, errorResId);
        }

        @Override
        public Object doInBackground(Object[] arrayOfObject) {
            // The executor passes the scanned text as the only array element.
            return fetchQrCode((String[]) arrayOfObject);
        }

        @Override
        public void onResult(Object object) {
            handleQrCodeResult((BaseEntry<QrCodeInfo>) object);
        }

        public BaseEntry<QrCodeInfo> fetchQrCode(String... params) {
            QrCodeApi api = new QrCodeApiImpl();

            try {
                // Asks for the scanned text with a second argument of "1"; failures are printed
                // and null is returned.
                return api.getQrCode(params[0], "1");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleQrCodeResult(BaseEntry<QrCodeInfo> result) {
            // Status "1" with data type 6 shows the server's message, and other success types show
            // nothing; any other status shows a fixed hint about where to start a scan.
            if (result.getStatus().equals("1")) {
                if (result.getData().getType() == 6) {
                    ToastUtils.showToast(MainTabActivity.this, result.getMsg());
                }
            } else {
                ToastUtils.showShortToast(context, "请使用“协助认证”模块里邀请功能发起扫一扫操作");
            }
        }
    }
}
