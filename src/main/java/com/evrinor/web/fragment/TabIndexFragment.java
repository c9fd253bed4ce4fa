/*
 * Runs the merchant home tab. createView inflates the layout, and bindViews caches its widgets,
 * builds the activity-list query and adapter, and registers with RedDotService and EventBus.
 * onLazyLoad then reloads products and the statistic widget, attaches the click handlers,
 * registers with ServiceHub, and fills the status area from the user details cached in
 * WebApplication. Background tasks fetch user details, share info, a service text and the first
 * product page. Their results switch pages in two ViewFlippers, fill the product grid or open the
 * invite dialog. setListeners and updateUserView use fields that only bindViews sets, so they must
 * run after it.
 */
package com.evrinor.web.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.a.a.adapter.ActivityImageAdapter;
import cn.com.a.a.adapter.ProductGridAdapter;
import cn.com.app.base.res.R;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.AddProductActivity;
import com.evrinor.web.activity.BuyProductsActivity;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.ProductItemListActivity;
import com.evrinor.web.activity.TxOrderActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.safe.SafeInfoActivity;
import com.evrinor.web.activity.user.MessageActivity;
import com.evrinor.web.activity.user.UserCenterBaseInfoActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.core.ServiceHub;
import com.evrinor.web.model.RequestParameter.GetAcListParameter;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.ResponseModel.user.UserRedDotInfo;
import com.evrinor.web.model.event.CreateSmallShopEvent;
import com.evrinor.web.service.RedDotService;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.util.ToastUtils;
import com.evrinor.web.widget.IndexTopStatisticWidget;
import com.evrinor.web.widget.InviteShareDialog;
import com.evrinor.web.widget.NoScrollGridview;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class TabIndexFragment extends BaseFragment implements View.OnClickListener, ServiceHub.DataCallback {
    private View serviceView;
    private RedDotService.RedDotListener redDotListener;
    private View orderLayout;
    private View shopInfoLayout;
    private View productManagerLayout;
    private View safeLayout;
    private View dataBuildLayout;
    private IndexTopStatisticWidget topStatisticView;
    private View msgLayout;
    private TextView msgTextView;
    /**
     * Cached after the first successful share load, so later invite taps build the dialog from it
     * instead of fetching again.
     */
    private ShareInfo shareInfo;

    private View topScanView;
    private View inviteShareView;

    /**
     * Child 0 holds the product grid; child 1 is shown when the server returns an empty product
     * list.
     */
    private ViewFlipper productFlipper;

    /**
     * Child 1 is shown while the profile is incomplete (see updateUserView); child 0 is shown
     * otherwise and after a CreateSmallShopEvent.
     */
    private ViewFlipper showLayoutFlipper;
    private View statusLayout, messageLayout;
    private View noneOpenLayout;
    private Button openButton;
    /**
     * Its size is read by checkCanDoRefresh, where an empty list allows pull-to-refresh; bindViews
     * hands this same instance to acAdapter.
     */
    private ArrayList<AcInfo> acList = new ArrayList<>();
    private ActivityImageAdapter acAdapter;

    private View addProductView;
    private NoScrollGridview productGridView;
    private RoundTextView bottomTextView;
    private InviteShareDialog shareDialog;
    private View redDotView;
    private CircleImageView statusImage;
    private TextView statusText;

    /**
     * While true, checkCanDoRefresh allows a pull whatever acList holds.
     */
    private boolean firstLoad = true;
    private final String tag = this.getClass().getSimpleName();
    private Boolean resumed = false;

    /**
     * A pull is allowed while firstLoad is set or acList is null or empty; a started pull runs
     * refreshStatistics, which reloads the product list and the top statistic widget.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return firstLoad || acList == null || acList.size() == 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refreshStatistics();
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is the inflated layout root and the
        // container is only used for layout parameters.
        View view = inflater.inflate(R.layout.fragment_tab_index, container, false);
        bindViews(view);
        return view;
    }

    public static TabIndexFragment newInstance() {
        return new TabIndexFragment();
    }

    private void loadShareInfo() {
        // Each call creates a new cached thread pool as the executor, so this task does not queue
        // behind other tasks on a shared executor.
        LoadShareInfoTask task = new LoadShareInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Fetches invite share data. On success it caches the data and shows the invite dialog;
     * otherwise it toasts the server's message.
     */
    private class LoadShareInfoTask extends BaseLoadingTask<Void, BaseEntry<ShareInfo>> {

        public LoadShareInfoTask(Context context, int loadingMsgResId, int errorMsgResId) {
            super(context, loadingMsgResId, errorMsgResId);
        }

        @Override
        public BaseEntry<ShareInfo> doInBackground(Void... params) {
            InviteApi api = new InviteApiImpl();
            BaseEntry<ShareInfo> result = null;

            // Exceptions from getShare are only printed, and the task then passes null to
            // onResult.
            try {
                result = api.getShare();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onResult(BaseEntry<ShareInfo> result) {
            // A status of "1" marks success; the data is kept in shareInfo for later invite taps.
            if (result.getStatus().equals("1")) {
                shareInfo = result.getData();
                shareDialog = new InviteShareDialog(getActivity(), shareInfo);
                shareDialog.show();
            } else {
                ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

    private void loadProductList() {
        GetProductListParams params = new GetProductListParams();
        // Asks for page 1 of products with status 1; no page size is set here.
        params.setStatus(1);
        params.setPageIndex(1);
        LoadProductListTask task = new LoadProductListTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, false);
        task.execute(params);
    }

    private GetAcListParameter acListParams;

    /**
     * 绑定当前界面用到的控件
     */
    private void bindViews(View view) {
        serviceView = view.findViewById(R.id.serviceView);
        orderLayout = view.findViewById(R.id.order_layout);
        shopInfoLayout = view.findViewById(R.id.shopinfo_layout);
        productManagerLayout = view.findViewById(R.id.productmanager_layout);
        safeLayout = view.findViewById(R.id.safe_layout);
        dataBuildLayout = view.findViewById(R.id.databuild_layout);
        topStatisticView = (IndexTopStatisticWidget) view.findViewById(R.id.topStatisticView);
        msgLayout = view.findViewById(R.id.msg_layout);
        msgTextView = (TextView) view.findViewById(R.id.msgTextView);
        topScanView = view.findViewById(R.id.topscanView);

        statusLayout = view.findViewById(R.id.status_layout);
        messageLayout = view.findViewById(R.id.message_layout);
        redDotView = view.findViewById(R.id.view_red_dot);
        statusImage = (CircleImageView) view.findViewById(R.id.img_status);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        noneOpenLayout = view.findViewById(R.id.none_open_layout);

        inviteShareView = view.findViewById(R.id.inviteShareView);

        openButton = (Button) view.findViewById(R.id.btn_open);

        productFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        showLayoutFlipper = (ViewFlipper) view.findViewById(R.id.showLayoutViewFlipper);
        productGridView = (NoScrollGridview) view.findViewById(R.id.gv_product_list);
        addProductView = view.findViewById(R.id.btn_add_product);
        bottomTextView = (RoundTextView) view.findViewById(R.id.bottomView);
        productGridView.setShowLine(false);

        // Activity-list query: category 4, first page, up to 20 items per page.
        acListParams = new GetAcListParameter();
        acListParams.setCategory(4);
        acListParams.setPageIndex(1);
        acListParams.setPageSize(20);


        acAdapter = new ActivityImageAdapter(getActivity());
        acAdapter.setData(acList);

        // Shows the dot while the new-message count is above zero and hides it otherwise; a failed
        // refresh is ignored, so the dot keeps its last state.
        redDotListener = new RedDotService.RedDotListener() {
            @Override
            public void onRedDotInfo(UserRedDotInfo info) {
                if (info.getNewMsg() > 0) {
                    redDotView.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRefreshFailed(BaseEntry entry) {

            }
        };
        // Added here and removed in onDestroyView, so each view created through createView
        // registers a listener once.
        RedDotService.getInstance().addListener(redDotListener);

        // Registered here and unregistered only in onDestroy. A repeated bindViews call before
        // onDestroy skips registration, because EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration at the end of bindViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, user details reload, unless a load is already running
        // (see loadUserInfo).
        if (isVisibleToUser) {
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        Log.i(tag, "onResume!!");
        super.onResume();
        // resumed starts false and only the else branch sets it, so this branch runs on every
        // resume, reloading user details and statistics.
        if (!resumed) {
            loadUserInfo();
            refreshStatistics();
        } else {
            resumed = true;
        }
    }

    /**
     * The most recently started user-details task; loadUserInfo checks it to avoid starting a
     * second one while it runs.
     */
    LoadUserInfoTask userInfoTask;

    private void loadUserInfo() {
        // A new task starts only when none exists or the previous one is not RUNNING. For example,
        // two visibility calls in quick succession: the second sees RUNNING and does nothing. A
        // finished previous task is cancelled before it is replaced.
        if (userInfoTask == null || userInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (userInfoTask != null) {
                userInfoTask.cancel(true);
            }
            userInfoTask = new LoadUserInfoTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg, false);
            userInfoTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Fetches the user details. On status "1" it stores them in WebApplication and redraws the
     * status area; any other status leaves the cache unchanged.
     */
    private class LoadUserInfoTask extends BaseLoadingTask<Void, BaseEntry<UserDetailInfo>> {

        public LoadUserInfoTask(Context context, int loadingMsgResId, int errorMsgResId, boolean isStartTask) {
            super(context, loadingMsgResId, errorMsgResId, isStartTask);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(Void... params) {
            AppUserApi api = new UserApiImpl();
            BaseEntry<UserDetailInfo> result = null;
            try {
                result = api.getUserDetail();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public void onResult(BaseEntry<UserDetailInfo> result) {
            if (result.getStatus().equals("1")) {
                WebApplication.getInstance().setUserDetailInfo(result.getData());
                updateUserView();
            }
        }
    }

    /**
     * Fetches a text through getServiceTel. On status "1" with non-null data it shows msgLayout
     * with that text; otherwise msgLayout keeps its current visibility.
     */
    private class LoadMsgTextTask extends BaseLoadingTask<Void, BaseEntry<String>> {

        public LoadMsgTextTask(Activity context, int loadingMsgResId, int errorMsgResId) {
            super(context, loadingMsgResId, errorMsgResId, false);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... params) {
            AppUserApi api = new UserApiImpl();
            BaseEntry<String> result = null;
            try {
                result = api.getServiceTel();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public void onResult(BaseEntry<String> result) {
            if (result.getStatus().equals("1")) {
                if (result.getData() != null) {
                    msgLayout.setVisibility(View.VISIBLE);
                    msgTextView.setText(result.getData());
                }
            }
        }
    }

    /**
     * Called from lazyLoad. The shop and message handlers read the shop id from the cached user
     * details at tap time, so those taps open nothing until the details are loaded.
     */
    private void setListeners() {
        // Registers this fragment so that ServiceHub pushes reach onDataCallback.
        ServiceHub.getInstance().register(this);

        msgLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TxOrderActivity.start(getActivity());
            }
        });

        dataBuildLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().startWebActivity(getActivity(), "", "guanbuild");
            }
        });

        safeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SafeInfoActivity.loadSafeInfo(getActivity());
            }
        });

        productManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductItemListActivity.start(getActivity());
            }
        });

        shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WebApplication.getInstance().getUserDetailInfo() != null) {
                    // The numeric shop id is turned into a string by concatenating it with "".
                    UserCenterBaseInfoActivity.startAsBoss(getActivity(), "" + WebApplication.getInstance().getUserDetailInfo().getShopId());
                }
            }
        });

        inviteShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap only starts the load, and the dialog appears from the task's
                // onResult. Later taps build a fresh dialog from the cached shareInfo.
                if (shareInfo == null) {
                    loadShareInfo();
                } else {
                    shareDialog = new InviteShareDialog(getActivity(), shareInfo);
                    shareDialog.show();
                }
            }
        });

        addProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddProductActivity.start(getActivity());
            }
        });

        bottomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyProductsActivity.launch(getActivity());
            }
        });

        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().openCustomerService(getActivity());
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until user details are cached, because the shop id comes from
                // them.
                if (WebApplication.getInstance().getUserDetailInfo() == null) {
                    return;
                }
                MessageActivity.start(getActivity(), WebApplication.getInstance().getUserDetailInfo().getShopId(), true);
                // The red dot is cleared through RedDotService only when it is visible, so taps
                // without new messages make no clear call.
                if (redDotView.getVisibility() == View.VISIBLE) {
                    RedDotService.getInstance().clearRedDot(AppUserApi.AccountRedType.NewMsg);
                    redDotView.setVisibility(View.GONE);
                }
            }
        });

        topScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转至二维码扫描界面
                CaptureActivity.start(getActivity());
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().startSmallShopFlow(getActivity());
            }
        });
    }

    /**
     * Delivered on the main thread, so the flipper can be switched directly; child 0 is the same
     * page shown for a complete profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateSmallShopEvent(CreateSmallShopEvent event) {
        showLayoutFlipper.setDisplayedChild(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    protected void onFirstLoad() {

    }

    @Override
    protected void onRefresh() {
        refreshStatistics();
    }

    @Override
    protected void onLazyLoad() {
        Log.i(tag, "lazyLoad");
        // Data loads start first, then the handlers are attached. updateUserView uses whatever
        // details are cached now; if none are cached it does nothing, and LoadUserInfoTask calls
        // it again when details arrive.
        refreshStatistics();
        setListeners();
        updateUserView();
    }

    @Override
    public void onClick(View view) {
    }

    public void refreshStatistics() {
        // Skipped while the fragment has no activity, since the product task is built with
        // getActivity() as its context.
        if (TabIndexFragment.this.getActivity() != null) {
            loadProductList();
            topStatisticView.refresh();
        }
    }

    /**
     * Does nothing when no details are cached. Otherwise it loads the avatar and picks the flipper
     * page.
     */
    private void updateUserView() {
        UserDetailInfo info = WebApplication.getInstance().getUserDetailInfo();

        if (info != null) {
            //avatar
            Picasso.get().load(info.getAvatar()).into(statusImage);

            // Any missing setup step selects page 1. For example, IDStatus 1, a shop name,
            // PayPwdStatus 1 and IsBindBankCard 0 still gives page 1. Only all four set gives page
            // 0.
            if (info.getIDStatus() == 0 || info.getShopName() == null || info.getPayPwdStatus() == 0 || info.getIsBindBankCard() == 0) {
                showLayoutFlipper.setDisplayedChild(1);
            } else {
                showLayoutFlipper.setDisplayedChild(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in bindViews.
        RedDotService.getInstance().removeListener(redDotListener);
    }

    @Override
    public void onDataCallback(DataInfo data) {
        // Null pushes are ignored. Type 8 starts the service-text fetch and type 1 reloads
        // products and statistics; other types are only logged.
        if (data != null) {
            Log.i(tag, "DataCallBack:" + data.getType());
            if (data.getType() == 8) {
                new LoadMsgTextTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
            }
            if (data.getType() == 1) {
                refreshStatistics();
            }
        }
    }

    @Override
    public void onDataRefresh() {

    }

    /**
     * Loads the product page described by the first parameter and lays it out in the grid, or
     * shows the empty page.
     */
    private class LoadProductListTask extends BaseLoadingTask<GetProductListParams, BaseEntry<List<ProductInfo>>> {

        public LoadProductListTask(Context context, int loadingMsgResId, int errorMsgResId, boolean isStartTask) {
            super(context, loadingMsgResId, errorMsgResId, isStartTask);
        }

        @Override
        public BaseEntry<List<ProductInfo>> doInBackground(GetProductListParams... updateUserInfoParameters) {
            MerchantApi api = new ApiClient();
            BaseEntry<List<ProductInfo>> result = null;
            try {
                result = api.getProductList(updateUserInfoParameters[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onResult(BaseEntry<List<ProductInfo>> result) {
            if (result != null) {
                // Results with a status other than "1" leave both the grid and the flipper as they
                // were.
                if (result.getStatus().equals("1")) {
                    if (result != null && result.getData().size() == 0) {
                        productFlipper.setDisplayedChild(1);
                    } else {

                        // HONEYCOMB_MR2 is API level 13. Below it, only the adapter's count
                        // argument is 3 and the column count is left as set in the layout.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                            productGridView.setAdapter(new ProductGridAdapter(result.getData(), context, 3));
                        } else {

                            // Columns follow the item count: 1 item gives 1 column, 2 or 4 items
                            // give 2 columns, and any other count gives 3. For example, 4 items
                            // form a 2×2 grid, and 5 items use 3 columns.
                            if (result.getData().size() == 1) {
                                productGridView.setAdapter(new ProductGridAdapter(result.getData(), context, 1));
                                productGridView.setNumColumns(1);
                            } else if (result.getData().size() == 2 || result.getData().size() == 4) {
                                productGridView.setAdapter(new ProductGridAdapter(result.getData(), context, 2));
                                productGridView.setNumColumns(2);
                            } else {
                                productGridView.setAdapter(new ProductGridAdapter(result.getData(), context, 3));
                                productGridView.setNumColumns(3);
                            }
                        }
                        productFlipper.setDisplayedChild(0);
                    }
                }
            }
        }
    }
}
