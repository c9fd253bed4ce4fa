/*
 * Runs the statistics tab: it binds its views once, then fills them from the user detail cached in
 * WebApplication and from background tasks that each make one API call and update views in
 * onResult. reloadData serves both the first load and pull-to-refresh. Its refreshStatistics
 * request comes back through onStatisticsLoaded, which in turn starts InviteCountTask. The cached
 * merchant type picks which layouts show, and type 2 also loads activity and promotion lists and
 * the default withdraw card. Shared state: isAtTop, written by the touch listener and read by the
 * pull handler, and shareInfo, written by ShareInfoTask and read by the share click.
 */
package com.evrinor.web.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.a.a.adapter.ActivityImageAdapter;
import cn.com.a.a.adapter.BannerPagerAdapter;
import cn.com.a.a.adapter.CreditCardBankAdapter;
import cn.com.a.a.adapter.PromotionAdapter;
import cn.com.app.lib.res.AppResources;
import cn.com.johnson.lib.interfaces.ExError;
import cn.com.johnson.lib.until.AsyncTask;
import cn.com.johnson.lib.until.DisplayUtil;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.tmall.ultraviewpager.UltraViewPager;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.dh.dialog.EditShareNameDialogFragment;
import com.evrinor.web.activity.AgentActivity;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.coupon.MineCouponListActivity;
import com.evrinor.web.activity.dividend.DividendListActivity;
import com.evrinor.web.activity.invite.InviteRecordsActivity;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.CountApi;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.InviteApi;
import com.evrinor.web.api.MerchantApi;
import com.evrinor.web.api.PromotionApi;
import com.evrinor.web.api.WithDrawCardApi;
import com.evrinor.web.api.impl.ApiClient;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.api.impl.InviteeCountApiImpl;
import com.evrinor.web.api.impl.PromotionApiImpl;
import com.evrinor.web.api.impl.UserApiImpl;
import com.evrinor.web.api.impl.WithDrawCardApiImpl;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;
import com.evrinor.web.model.ResponseModel.Statistics;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.ResponseModel.activities.PromotionInfo;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.service.UserDataService;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.InviteShareDialog;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.PersonStatisticWidget;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements StatisticsListener so UserDataService can deliver refresh results to
 * onStatisticsLoaded or onStatisticsFailed. The listener is attached in bindViews and detached in
 * onDestroyView.
 */
public class TabStatisticsFragment extends BaseFragment implements UserDataService.StatisticsListener {

    private CustomButtonTop actionBar;
    private RoundTextView userLevelView;
    private TextView invitePersonView;
    private PersonStatisticWidget personStatisticWidget;
    private TextView redDotView;
    private PtrClassicFrameLayout ptrLayout;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView editShareNameView;
    private TextView totalProfitView;
    private TextView profitBalanceView;
    private TextView userInviteCodeView;
    private TextView totalChildrenCountView;
    private View inviteRightLayout;
    private View msgLayout;
    private TextView msgTextView;

    private View assistView;
    private View businessLayout;
    private View personTopLayout;
    private View personBottomLayout;
    private View businessAcLayout;

    private NoScrollListview promotionListView;
    private NoScrollListview acListView;

    private UltraViewPager ultraViewPager;
    /**
     * Replaced with a fresh BannerPagerAdapter each time BannerTask receives a non-empty list. No
     * other code reads it.
     */
    private PagerAdapter pagerAdapter;

    private TextView totalProfitBusinessView;
    private TextView totalAmountBusinessView;
    private TextView monthAmountBusinessView;

    private TextView cardInfoView;
    private View takeMoneyView;
    private View partnerView;
    private View shareView;
    private View copyView;
    private View inviteRecordsView;
    private View inviteCodeListView;
    private View couponView;
    /**
     * Null until ShareInfoTask succeeds. Nothing in this class sets it back to null, so after one
     * success the share click always has data to show.
     */
    private ShareInfo shareInfo;

    private ScrollView scrollView;
    private TextView redCouponDotView;

    /**
     * A new dialog is built on every share click. The field keeps only the most recent one.
     */
    private InviteShareDialog shareDialog;

    /**
     * Takes no arguments, so the fragment carries no arguments bundle and reads everything from
     * WebApplication and the APIs.
     */
    public static TabStatisticsFragment newInstance() {
        TabStatisticsFragment fragment = new TabStatisticsFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller of createView adds the view to the container.
        View view = inflater.inflate(AppResources.layout.fragment_tab_statistics, container, false);
        // Fields are bound before the view is returned, so every task callback and listener below
        // can use them without null checks. The exceptions are redDotView in InviteCountTask and
        // getView in CreditCardBankTask.
        bindViews(view);
        return view;
    }

    // Pull-to-refresh is only allowed while the scroll view is at its top
    private boolean isAtTop = true;

    @Override
    protected void onViewCreated(View view) {

    }

    protected void initListeners() {

    }

    /**
     * The first showing loads everything plus the share info. Later showings only refresh
     * statistics and the coupon dot through onLazyLoad.
     */
    @Override
    protected void onFirstLoad() {
        // Share info is requested only here, so it is fetched once per first load and not on
        // pull-to-refresh or lazy loads.
        reloadData();
        new ShareInfoTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onLazyLoad() {
        // Only statistics and the coupon badge are refreshed here. The user info, banner and lists
        // wait for reloadData.
        UserDataService.getInstance().refreshStatistics();
        new RedDotTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Besides finding views, this sets up the pull-to-refresh handler, every click listener, the
     * statistics listener and the EventBus registration. It must therefore run once per created
     * view, before any loader starts.
     */
    private void bindViews(View view) {
        actionBar = (CustomButtonTop) view.findViewById(AppResources.id.actionbar);
        userLevelView = (RoundTextView) view.findViewById(AppResources.id.userLevelView);
        invitePersonView = (TextView) view.findViewById(AppResources.id.invitePersonView);
        personStatisticWidget = (PersonStatisticWidget) view.findViewById(AppResources.id.personStatisticView);
        redDotView = (TextView) view.findViewById(AppResources.id.redDotView);
        scrollView = (ScrollView) view.findViewById(AppResources.id.sv_main);

        ptrLayout = (PtrClassicFrameLayout) view.findViewById(AppResources.id.ptr_layout);

        avatarView = (CircleImageView) view.findViewById(AppResources.id.avatarView);
        nameView = (TextView) view.findViewById(AppResources.id.nameView);
        editShareNameView = (TextView) view.findViewById(AppResources.id.editShareNameView);
        totalProfitView = (TextView) view.findViewById(AppResources.id.totalProfitView);
        profitBalanceView = (TextView) view.findViewById(AppResources.id.profitBalanceView);
        userInviteCodeView = (TextView) view.findViewById(AppResources.id.userInviteCodeView);
        totalChildrenCountView = (TextView) view.findViewById(AppResources.id.totalChildrenCountView);
        inviteRightLayout = view.findViewById(AppResources.id.inviteRightLayout);
        msgLayout = view.findViewById(AppResources.id.msg_layout);
        msgTextView = (TextView) view.findViewById(AppResources.id.msgTextView);

        assistView = view.findViewById(AppResources.id.assistView);
        businessLayout = view.findViewById(AppResources.id.businessLayout);
        personTopLayout = view.findViewById(AppResources.id.personTopLayout);
        personBottomLayout = view.findViewById(AppResources.id.personBottomLayout);
        businessAcLayout = view.findViewById(AppResources.id.businessAcLayout);

        promotionListView = (NoScrollListview) view.findViewById(AppResources.id.promotionListView);
        acListView = (NoScrollListview) view.findViewById(AppResources.id.acListView);
        totalProfitBusinessView = (TextView) view.findViewById(AppResources.id.totalProfitBusinessView);
        totalAmountBusinessView = (TextView) view.findViewById(AppResources.id.totalAmountBusinessView);
        monthAmountBusinessView = (TextView) view.findViewById(AppResources.id.monthAmountBusinessView);
        cardInfoView = (TextView) view.findViewById(AppResources.id.cardInfoView);
        partnerView = view.findViewById(AppResources.id.partnerView);
        copyView = view.findViewById(AppResources.id.copyView);
        shareView = view.findViewById(AppResources.id.shareView);
        inviteRecordsView = view.findViewById(AppResources.id.inviteRecordsView);
        inviteCodeListView = view.findViewById(AppResources.id.inviteCodeListView);
        takeMoneyView = view.findViewById(AppResources.id.takeMoneyView);
        ultraViewPager = (UltraViewPager) view.findViewById(AppResources.id.ultra_viewpager);
        couponView = view.findViewById(AppResources.id.couponView);
        redCouponDotView = (TextView) view.findViewById(AppResources.id.redCouponDotView);

        // The flag is updated only on ACTION_MOVE, so it reflects the scroll position seen during
        // the most recent drag.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE: {

                        // For example, scrollY 0 sets isAtTop to true; after scrolling 250 pixels
                        // down it is 250 and sets it to false.
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();

                        if (scrollY == 0) {
                            isAtTop = true;
                        } else {
                            isAtTop = false;
                        }

                        break;
                    }

                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally; the listener only observes.
                return false;
            }
        });

        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        // The library keeps the last-update time keyed on this fragment, so its header can show
        // when this screen was last refreshed.
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setResistance(1.7f);
        // The pull must exceed 1.2 times the header height to start a refresh. With a 60-pixel
        // header, that means pulling past 72 pixels; a shorter pull springs back without calling
        // onRefreshBegin.
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        // Durations are in milliseconds: 200 for closing the content and 500 for closing the
        // header.
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(500);
        ptrLayout.a(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull that begins while the content is scrolled down is not treated as a
                // refresh, so the gesture scrolls the content instead.
                return isAtTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull takes the same path as the first load, so every section reloads, not
                // just statistics.
                reloadData();
            }
        });

        editShareNameView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens nothing until the user info is loaded.
                if (WebApplication.getInstance().getUserDetailInfo() == null) {
                    return;
                }
                // The dialog is given the share name currently cached. It is shown through the
                // child fragment manager, so it belongs to this fragment.
                EditShareNameDialogFragment.newInstance(WebApplication.getInstance().getUserDetailInfo().getShareName())
                        .show(getChildFragmentManager());
            }
        });

        inviteRightLayout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the page in WebViewActivity with an empty title. The address is passed
                // through appendLoginParams first.
                WebViewActivity.start(getActivity(), "", WebApplication.getInstance().appendLoginParams("{domain}/NewVs.html"));
            }
        });

        takeMoneyView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This view only appears when the cached isBoss is 1, because updateUserInfo hides
                // it otherwise.
                WebApplication.getInstance().startMerchantFlow(getActivity());
            }
        });

        assistView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The back button is hidden because the fragment sits in a tab and has no screen to go
        // back to.
        actionBar.setBackBtnVisible(false);
        // Registered here so onStatisticsLoaded receives the results of refreshStatistics, which
        // onLazyLoad and reloadData call.
        UserDataService.getInstance().addStatisticsListener(this);

        couponView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineCouponListActivity.launch(getActivity());
            }
        });

        partnerView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The agent list is fetched on every tap. AgentListTask opens AgentActivity only
                // when the list is non-empty.
                new AgentListTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        copyView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The copied invite code comes from the cached user info; nothing is copied until
                // it is loaded.
                if (WebApplication.getInstance().getUserDetailInfo() == null) {
                    return;
                }
                // The code copied is the same one userInviteCodeView shows after updateUserInfo.
                WebApplication.getInstance().copyToClipboard(WebApplication.getInstance().getUserDetailInfo().getInviteCode());

                // A short toast confirms the copy; its text is fixed and not a resource.
                com.evrinor.web.util.ToastUtils.showShortToast(getActivity(), "邀请码已复制");
            }
        });

        msgLayout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This row is made visible only by onStatisticsLoaded, so the page opens only
                // after a qualifying statistics result.
                WebViewActivity.start(getActivity(), "", WebApplication.getInstance().appendLoginParams("{domain}/Shop/ShopLevel.html"));
            }
        });

        totalChildrenCountView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count view and inviteCodeListView both lead to the same records screen.
                InviteRecordsActivity.launch(getActivity());
            }
        });

        inviteCodeListView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InviteRecordsActivity.launch(getActivity());
            }
        });

        shareView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An ID status of 0 sends the user to the ID-card screen instead of sharing. Until
                // ShareInfoTask has stored shareInfo, or the user info is loaded, a click does nothing.
                if (WebApplication.getInstance().getUserDetailInfo() == null) {
                    return;
                }
                if (WebApplication.getInstance().getUserDetailInfo().getIDStatus() == 0) {
                    // The ID check takes priority over sharing: a user with ID status 0 never sees
                    // the share dialog, even when shareInfo is loaded.
                    Introduct_IdCardActivity.start(getActivity(), 8);
                } else if (shareInfo != null) {
                    // Sharing is shown only when the ID status is not 0 and shareInfo is non-null;
                    // otherwise the click does nothing.
                    shareDialog = new InviteShareDialog(getActivity(), shareInfo);
                    shareDialog.show();
                }

            }
        });

        // The banner stays hidden unless BannerTask gets a non-empty list, so an empty or failed
        // load leaves no blank space.
        ultraViewPager.setVisibility(View.GONE);
        // EventBus throws if this object is already registered, so each bindViews call must be
        // matched by the unregister in onDestroyView before the next view is created.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts every section's load without waiting for any of them. Each task updates its own views
     * when its result arrives, so the sections fill in any order.
     */
    private void reloadData() {
        UserDataService.getInstance().refreshStatistics();
        updateUserInfo();
        loadBanner();
        // The business lists depend on the merchant type cached at this moment. If user info is
        // not cached yet, they are skipped on this pass and only a later reloadData loads them.
        loadBusinessData();
        loadCreditCardBanks();

        // With no user info cached yet, the pull ends right away. Merchant type 2 leaves the
        // ptrLayout.d() call to WithDrawCardTask; every other type makes it right away.
        if (WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 2) {
            new WithDrawCardTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                    .executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            ptrLayout.d();
        }

    }

    /**
     * Groups the two merchant-type-2 lists. Each callee checks the type itself, so calling this
     * for other types is harmless.
     */
    private void loadBusinessData() {
        loadActivityList();
        loadPromotionList();
    }

    /**
     * With cached user info, the views are set up right away and only the inviter is fetched.
     * Without it, UserInfoTask fetches the info, stores it and calls back into this method, which
     * then takes the first branch.
     */
    private void updateUserInfo() {
        if (WebApplication.getInstance().getUserDetailInfo() != null) {
            if (WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getIsBoss() != 1) {
                // This method only ever hides takeMoneyView. An isBoss of 1 leaves the view in the
                // state it already has.
                takeMoneyView.setVisibility(View.GONE);
            }

            if (WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 2) {
                // The title and the menu button change only for merchant type 2. Other types keep
                // whatever the action bar already shows.
                actionBar.setTitle("活动");
            }

            if (WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 2) {
                actionBar.setMenuButtonText("明细");
                actionBar.setMenuBtnVisible(true);
                actionBar.setMenuClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The menu button set up here opens the dividend list.
                        DividendListActivity.launch(getActivity());
                    }
                });
            }

            // The level badge shows for levels above 1; for example, level 2 shows its text while
            // 1 or 0 hides it. onStatisticsLoaded uses the opposite test, level 1 or below, for
            // its upgrade message.
            if (WebApplication.getInstance().getUserDetailInfo().getShopLevel() > 1) {
                userLevelView.setVisibility(View.VISIBLE);
                userLevelView.setText(WebApplication.getInstance().getUserDetailInfo().getShopLevelText());
            } else {
                userLevelView.setVisibility(View.GONE);
            }

            // Merchant type 1 gets the personal layouts. Any other value, 2 included, gets the
            // business layouts. Each branch sets all five views, so switching types leaves no
            // stale mix.
            if (WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 1) {
                businessLayout.setVisibility(View.GONE);
                personTopLayout.setVisibility(View.VISIBLE);
                inviteRecordsView.setVisibility(View.VISIBLE);
                assistView.setVisibility(View.VISIBLE);
                businessAcLayout.setVisibility(View.GONE);

            } else {
                personTopLayout.setVisibility(View.GONE);
                inviteRecordsView.setVisibility(View.GONE);
                businessLayout.setVisibility(View.VISIBLE);
                assistView.setVisibility(View.GONE);
                businessAcLayout.setVisibility(View.VISIBLE);
            }

            // The partner entry needs all three values equal to 1. For example, isBoss 1, type 1
            // and isAgent 0 hides it.
            if (WebApplication.getInstance().getUserDetailInfo().getIsBoss() == 1 &&
                    WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 1 &&
                    WebApplication.getInstance().getUserDetailInfo().getIsAgent() == 1) {
                partnerView.setVisibility(View.VISIBLE);
            } else {
                partnerView.setVisibility(View.GONE);
            }

            // Picasso loads the avatar in the background and sets it on the view when done. noFade
            // shows it without a fade-in.
            Picasso.get().load(WebApplication.getInstance().getUserDetailInfo().getAvatar()).noFade().into(avatarView);
            updateNameView();
            // The invite code is shown with a fixed label prefix in front.
            userInviteCodeView.setText("邀请码:" + WebApplication.getInstance().getUserDetailInfo().getInviteCode());

            // InviterTask reads the shop id from the cache, which this branch has already checked
            // is non-null.
            new InviterTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false)
                    .executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            // Not cancelable (the false argument). Its onResult stores the info, then reruns this
            // method.
            new UserInfoTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false)
                    .executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Counterpart of the EventBus and UserDataService calls in bindViews. Both are tied to the
        // view's lifetime, not the fragment's.
        EventBus.getDefault().unregister(this);
        UserDataService.getInstance().removeStatisticsListener(this);
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so the view can be touched directly.
     * The event's payload is ignored and the name is read back from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(UserDetailInfo info) {
        updateNameView();
    }

    /**
     * Expects user info to be cached, since it has no null check. For example, name "abc" with
     * share name "x" shows "abc(x)"; a null or empty share name shows just "abc".
     */
    private void updateNameView() {
        nameView.setText(WebApplication.getInstance().getUserDetailInfo().getName());
        if (WebApplication.getInstance().getUserDetailInfo().getShareName() != null &&
                !WebApplication.getInstance().getUserDetailInfo().getShareName().equals("")) {

            // Builds on the text that the first line of this method has just set, so repeated
            // calls never append the share name twice.
            nameView.setText(nameView.getText().toString() + "(" + WebApplication.getInstance().getUserDetailInfo().getShareName() + ")");
        }
    }

    private void loadActivityList() {
        // Only merchant type 2 loads activities; for other types acListView keeps whatever it had.
        if (WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 2) {
            new ActivityListTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false)
                    .executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    private void loadCreditCardBanks() {
        // Runs for every merchant type. CreditCardBankTask both shows and hides the bank section.
        new CreditCardBankTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void loadBanner() {
        // Runs for every merchant type, unlike the activity and promotion lists.
        new BannerTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void loadPromotionList() {
        if (WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getMerchantType() == 2) {
            new PromotionTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg, false)
                    .executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Public entry for other code to trigger a refresh. ptrLayout is null until createView has
     * run, so calls made before then are ignored.
     */
    public void refresh() {
        if (ptrLayout != null) {
            ptrLayout.e();
        }
    }

    @Override
    public void onStatisticsLoaded(Statistics statistics) {

        // A null result leaves the text views unchanged but still starts InviteCountTask below.
        if (statistics != null) {
            if (WebApplication.getInstance().getUserDetailInfo() != null && WebApplication.getInstance().getUserDetailInfo().getShopLevel() <= 1 &&
                    statistics.getDifActiveChildrenCount() > 0) {
                msgLayout.setVisibility(View.VISIBLE);
                // The pattern comes from the string resource, not from the view's text, which the
                // first update replaces. The message row shows only for shop level 1 or below and a
                // positive count; in every other case it is hidden.
                msgTextView.setText(String.format(msgTextView.getContext().getString(AppResources.string.statistics_upgrade_msg), statistics.getDifActiveChildrenCount()));
            } else {
                msgLayout.setVisibility(View.GONE);
            }

            // The total profit goes to both the personal and the business views. updateUserInfo
            // decides which of the two layouts is visible.
            totalProfitView.setText(statistics.getTotalProfit());
            personStatisticWidget.setDate(statistics.getTotalProfit(), statistics.getTodayProfit(), statistics.getYesterdayProfit(), statistics.getProfitBalance());
            profitBalanceView.setText(statistics.getProfitBalance());

            totalAmountBusinessView.setText(statistics.getTotalAmount());
            monthAmountBusinessView.setText(statistics.getMonthAmount());
            totalProfitBusinessView.setText(statistics.getTotalProfit());
            totalChildrenCountView.setText(statistics.getTotalChildrenCount());

        }

        // Started on every statistics callback, so the invite badge is refreshed as often as the
        // statistics.
        new InviteCountTask(getActivity(), AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onStatisticsFailed(BaseEntry baseEntry) {
        
    }

    /**
     * Loads the full activity list for the banner, for every merchant type. On a failed or empty
     * result the pager is left as it was: hidden after bindViews, or showing an earlier banner.
     */
    private class BannerTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<AcInfo>>> {

        public BannerTask(Activity activity, int pMessageResID, int pFailedResID, Boolean cancelable) {
            super(activity, pMessageResID, pFailedResID, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<AcInfo>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();

            try {
                // Any exception is printed and the method returns null instead of a response.
                return api.getAcListAll();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<AcInfo>> result) {
            // The pager is configured only when the status is "1" and the list is non-empty. For
            // example, status "1" with zero items leaves it hidden and shows no message.
            if (result.getStatus().equals("1") && result.getData().size() != 0) {
                DisplayUtil.getScreenWidth(TabStatisticsFragment.this.getActivity());

                ultraViewPager.setVisibility(View.VISIBLE);


                ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
                pagerAdapter = new BannerPagerAdapter(true, result.getData());
                ultraViewPager.setAdapter(pagerAdapter);
                // Each page takes 85% of the pager width, so parts of the neighbouring pages show
                // at the sides.
                ultraViewPager.setMultiScreen(0.85f);
                ultraViewPager.setItemRatio(1.0d);
                ultraViewPager.setRatio(2.0f);
                // The pager height is capped at 140dp, converted to pixels for the current screen
                // density.
                ultraViewPager.setMaxHeight(DisplayUtil.dpToPx(140f));
                // With infinite looping on, the pager wraps from the last page to the first. The
                // 5000 passed to setAutoScroll is the interval in milliseconds between automatic
                // page turns.
                ultraViewPager.setInfiniteLoop(true);
                ultraViewPager.setAutoScroll(5000);
                // Page margins are in pixels. A current margin of 0 becomes -40, drawing
                // neighbouring pages 40 pixels closer together.
                ultraViewPager.getViewPager().setPageMargin(ultraViewPager.getViewPager().getPageMargin() - 40);

                ultraViewPager.setPageTransformer(false, new com.tmall.ultraviewpager.a.a_2());
            }
        }

    }

    /**
     * Fills the activity list for merchant type 2; loadActivityList starts it only for that type.
     */
    private class ActivityListTask extends BaseLoadingTask<Integer, BaseEntry<ArrayList<AcInfo>>> {

        public ActivityListTask(Context context, int pMessageResID, int pFailedResID, boolean cancelable) {
            super(context, pMessageResID, pFailedResID, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<AcInfo>> doInBackground(Integer... params) {
            MerchantApi api = new ApiClient();

            try {
                return api.getAcList("6", "1", "20");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<AcInfo>> result) {
            if (result.getStatus().equals("1")) {
                ActivityImageAdapter activityAdapter = new ActivityImageAdapter(TabStatisticsFragment.this.getActivity());
                activityAdapter.setData(result.getData());

                // The header is added only when the list has none and there is data, so repeated
                // reloads never stack headers. It is added before setAdapter, which ListView
                // requires before API 19.
                if (acListView.getHeaderViewsCount() == 0 && result.getData().size() > 0) {
                    View acHeaderView = LayoutInflater.from(TabStatisticsFragment.this.getContext()).inflate(AppResources.layout.listheader_ac, acListView, false);
                    acListView.addHeaderView(acHeaderView);
                }

                // Dividers are turned off so the item layouts control all spacing.
                acListView.setDividerHeight(0);
                acListView.setAdapter(activityAdapter);

            } else {
                // On a non-"1" status, the server's message is shown as a short toast and the list
                // keeps its old adapter.
                com.evrinor.web.util.ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Fills the promotion list for merchant type 2; loadPromotionList starts it only for that
     * type.
     */
    private class PromotionTask extends BaseLoadingTask<Integer, BaseEntry<ArrayList<PromotionInfo>>> {

        public PromotionTask(Context context, int pMessageResID, int pFailedResID, boolean cancelable) {
            super(context, pMessageResID, pFailedResID, cancelable);
        }

        @Override
        public BaseEntry<ArrayList<PromotionInfo>> doInBackground(Integer... params) {
            PromotionApi api = new PromotionApiImpl();

            try {
                return api.getPromotions();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<PromotionInfo>> result) {
            if (result.getStatus().equals("1")) {

                PromotionAdapter promotionAdapter = new PromotionAdapter(TabStatisticsFragment.this.getActivity());
                promotionAdapter.setData(result.getData());

                promotionListView.setDividerHeight(0);
                // A new adapter replaces the old one on every successful load, so the list always
                // shows the latest response.
                promotionListView.setAdapter(promotionAdapter);

            } else {
                // On failure the old list stays and the server message is toasted.
                com.evrinor.web.util.ToastUtils.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * The banks that take credit card applications (/creditcard/bank), in a grid under the entries;
     * a tap on one opens its application page (CreditCardBankAdapter). Hidden while there are none.
     */
    private class CreditCardBankTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<CreditcardBankInfo>>> {

        public CreditCardBankTask(Context context, int pMessageResID, int pFailedResID) {
            // Always passes false for cancelable, so this constructor takes no such argument.
            super(context, pMessageResID, pFailedResID, false);
        }

        @Override
        public BaseEntry<ArrayList<CreditcardBankInfo>> doInBackground(Void... params) {
            try {
                return new ApiClient().getCreditcardBanks();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<CreditcardBankInfo>> result) {
            // The view may have been destroyed while the request ran. In that case the result is
            // dropped instead of looking up views.
            if (getView() == null) {
                return;
            }
            // For example, status "1" with three banks shows the grid, while status "1" with zero
            // banks, null data or any other status hides the whole section.
            boolean shown = result.getStatus().equals("1") && result.getData() != null && result.getData().size() > 0;
            if (shown) {
                CreditCardBankAdapter adapter = new CreditCardBankAdapter(getActivity());
                adapter.setData(result.getData());
                ((GridView) getView().findViewById(AppResources.id.creditCardBankView)).setAdapter(adapter);
            }
            // The section's visibility is set on every result, so a later empty response hides
            // banks shown earlier.
            getView().findViewById(AppResources.id.creditCardLayout).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows who invited the current shop; updateUserInfo starts it only when user info is cached.
     */
    private class InviterTask extends BaseLoadingTask<Void, BaseEntry<InviterInfo>> {

        public InviterTask(Context context, int pMessageResID, int pFailedResID, boolean cancelable) {
            super(context, pMessageResID, pFailedResID, cancelable);
        }

        @Override
        public BaseEntry<InviterInfo> doInBackground(Void... params) {
            InviteApi inviteApi = new InviteApiImpl();
            try {
                // The shop id comes from the cache, which updateUserInfo has already checked is
                // non-null.
                return inviteApi.getInviter(WebApplication.getInstance().getUserDetailInfo().getShopId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry<InviterInfo> result) {
            // Only a "1" status changes the view. Any other status leaves the previous text and
            // shows no message.
            if (result.getStatus().equals("1")) {
                invitePersonView.setText("推荐人:" + result.getData().getName());
            }
        }
    }

    /**
     * Fetches user info when none is cached, stores it for the whole app, then redraws through
     * updateUserInfo.
     */
    private class UserInfoTask extends BaseLoadingTask<Void, BaseEntry<UserDetailInfo>> {

        public UserInfoTask(Context context, int pMessageResID, int pFailedResID, boolean cancelable) {
            super(context, pMessageResID, pFailedResID, cancelable);
        }

        @Override
        public BaseEntry<UserDetailInfo> doInBackground(Void... params) {
            AppUserApi appUserApi = new UserApiImpl();
            try {
                return appUserApi.getUserDetail();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry<UserDetailInfo> result) {

            if (result.getStatus().equals("1")) {
                // The info must be stored before updateUserInfo runs. Otherwise that method would
                // find the cache empty again and start another UserInfoTask.
                WebApplication.getInstance().setUserDetailInfo(result.getData());
                updateUserInfo();
            } else {
                com.evrinor.web.util.ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

    /**
     * A plain AsyncTask, unlike the BaseLoadingTask subclasses, so it runs on every onLazyLoad
     * without the loading arguments the other tasks take.
     */
    private class RedDotTask extends AsyncTask<Void, Void, BaseEntry<Integer>> {

        @Override
        protected BaseEntry<Integer> doInBackground(Void... params) {
            // A null return, after any exception, is handled in onPostExecute and hides the badge.
            CouponApi api = new CouponApiImpl();
            try {
                return api.getCouponCount();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<Integer> result) {
            super.onPostExecute(result);

            // For example, status "1" with count 3 shows "3". A count of 0, any other status or a
            // null result hides the badge.
            if (result != null && (result.getStatus().equals("1") && result.getData() > 0)) {

                redCouponDotView.setVisibility(View.VISIBLE);
                redCouponDotView.setText(String.valueOf(result.getData()));
            } else {
                redCouponDotView.setVisibility(View.GONE);
            }
        }
    }

    private class AgentListTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<AgentInfo>>> {
        public AgentListTask(Context context, int pMessageResID, int pFailedResID) {
            // Uses the superclass constructor without a cancelable argument, unlike most tasks
            // here.
            super(context, pMessageResID, pFailedResID);
        }

        @Override
        public BaseEntry<ArrayList<AgentInfo>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();

            try {
                return api.getAgents();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<AgentInfo>> result) {
            if (result.getStatus().equals("1")) {
                // A successful but empty list opens nothing and shows no message.
                if (result.getData().size() > 0) {
                    AgentActivity.launch(context, result.getData());
                }
            } else {
                // Only a failed status shows the server message.
                com.evrinor.web.util.ToastUtils.showToast(context, result.getMsg());
            }
        }
    }

    /**
     * Loads the default withdraw card for merchant type 2; reloadData starts it only for that
     * type.
     */
    private class WithDrawCardTask extends BaseLoadingTask<Void, BaseEntry<WithDrawCard>> {

        public WithDrawCardTask(Context context, int pMessageResID, int pFailedResID) {
            super(context, pMessageResID, pFailedResID, false);
        }

        @Override
        public BaseEntry<WithDrawCard> doInBackground(Void... params) {
            WithDrawCardApi appUserApi = new WithDrawCardApiImpl();
            try {
                // The numeric shop id is turned into a string by appending "", because
                // getDefaultCard takes a string.
                return appUserApi.getDefaultCard(WebApplication.getInstance().getUserDetailInfo().getShopId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry<WithDrawCard> result) {

            // For merchant type 2 this is the only place a reload's pull ends, since reloadData
            // skips its own call for that type; it ends whatever the answer.
            ptrLayout.d();
            // Everything below needs status "1" and a non-null card. Otherwise cardInfoView keeps
            // its previous text and click listener.
            if (result.getStatus().equals("1")) {
                if (result.getData() != null) {
                    // Shows the bank name and the last three characters of the account number. For
                    // a 16-character number, substring(13, 16) keeps characters 14 to 16.
                    cardInfoView.setText(String.format("提现至 %s(*%s)", result.getData().getBankName(), result.getData().getAccountNo().substring(result.getData().getAccountNo().length() - 3
                            , result.getData().getAccountNo().length())));
                    // The card's row opens the withdrawal to it, with the withdraw channels to choose from.
                    final WithDrawCard card = result.getData();
                    // The listener captures this response's card, so a later reload replaces both
                    // the text and the card the click uses.
                    cardInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The channel list is fetched on every click, not cached.
                            new WithdrawChannelsTask(getActivity(), card).executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    });
                }
            }
        }
    }

    /**
     * The withdraw channels (/Withdraw/GetWithdrawChannels): the withdrawal opens on the first one
     * that can be withdrawn, with the channel list below it.
     */
    private class WithdrawChannelsTask extends BaseLoadingTask<Void, BaseEntry<ArrayList<WithdrawChannelInfo>>> {

        /**
         * The card chosen on the card row, passed on to TakeMoneyActivity with the chosen channel.
         */
        private final WithDrawCard card;

        public WithdrawChannelsTask(Context context, WithDrawCard card) {
            // The loading messages are fixed here, so only the context and the card are passed in.
            super(context, AppResources.string.load_default_msg, AppResources.string.load_default_failed_msg);
            this.card = card;
        }

        @Override
        public BaseEntry<ArrayList<WithdrawChannelInfo>> doInBackground(Void... params) {
            MerchantApi api = new ApiClient();
            try {
                return api.getWithdrawChannels();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ArrayList<WithdrawChannelInfo>> result) {
            // A failed status or null data shows the server message and stops. An empty but
            // successful list reaches the loop and opens nothing.
            if (!result.getStatus().equals("1") || result.getData() == null) {
                com.evrinor.web.util.ToastUtils.showToast(context, result.getMsg());
                return;
            }
            for (WithdrawChannelInfo channel : result.getData()) {
                // Channels are checked in server order. For example, cash types [0, 2, 1] open the
                // withdrawal with the type-2 channel. If every channel has type 0, nothing opens
                // and no message shows.
                if (channel.getCashType() != 0) {
                    TakeMoneyActivity.start(context, card, channel);
                    return;
                }
            }
        }
    }

    /**
     * Refreshes the number shown on redDotView; onStatisticsLoaded starts it after every
     * statistics result.
     */
    private class InviteCountTask extends BaseLoadingTask<Void, BaseEntry<Integer>> {

        public InviteCountTask(Context context, int pMessageResID, int pFailedResID) {
            super(context, pMessageResID, pFailedResID, false);
        }

        @Override
        public BaseEntry<Integer> doInBackground(Void... params) {

            CountApi countApi = new InviteeCountApiImpl();

            try {
                // Any exception is printed and the method returns null instead of a count.
                return countApi.getCount();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onResult(BaseEntry<Integer> result) {

            // For example, count 4 shows "4"; 0 or below hides the dot. A failed status leaves the
            // dot as it was.
            if (result.getStatus().equals("1")) {
                if (result.getData() > 0) {
                    // The null checks skip the update if redDotView is null.
                    if (redDotView != null) {
                        redDotView.setText("" + String.valueOf(result.getData()));
                        redDotView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (redDotView != null) {
                        redDotView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Fetches the data for the share dialog once, from onFirstLoad.
     */
    private class ShareInfoTask extends BaseLoadingTask<Void, BaseEntry<ShareInfo>> {

        public ShareInfoTask(Context context, int pMessageResID, int pFailedResID) {
            super(context, pMessageResID, pFailedResID);
        }

        @Override
        public BaseEntry<ShareInfo> doInBackground(Void... params) {

            InviteApi api = new InviteApiImpl();
            try {
                // Any exception is printed and the method returns null instead of the share data.
                return api.getShare();

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResult(BaseEntry<ShareInfo> result) {
            if (result.getStatus().equals("1")) {
                // From here the share click can open InviteShareDialog, provided the ID status is
                // not 0.
                shareInfo = result.getData();
            } else {
                // On failure shareInfo stays null, so later share clicks do nothing until the
                // fragment's first load runs again.
                com.evrinor.web.util.ToastUtils.showToast(context, result.getMsg());
            }
        }
    }
}
