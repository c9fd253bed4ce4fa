/*
 * Shows the user's coupons under three tabs (usable, used, expired), all backed by one
 * CouponPtrListView. A tab's position maps to a state string of position + 1, so the first tab
 * loads "1". Every load reports back through couponLoadListener, which decides whether the "use"
 * button is shown. The title bar menu opens the usage rules page, and the button opens the product
 * purchase screen.
 */
package com.evrinor.web.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.app.base.res.R;
import cn.com.johnson.lib.until.ViewUtils;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.BuyProductsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.CouponPtrListView;

import java.util.ArrayList;

/**
 * 描述: 我的优惠券列表.
 */
public class MineCouponListActivity extends BaseActivity {

    public static void launch(Context c) {
        Intent it = new Intent(c, MineCouponListActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(it);
    }

    private CustomButtonTop titleBar;
    private CouponPtrListView couponList;
    private View useButton;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Filled in onCreate with one entry per title before being handed to the tab layout.
     */
    private ArrayList<CustomTabEntity> tabEntries = new ArrayList<>();
    private final String[] tabTitles = { "可使用", "已使用", "已过期" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_couponlist);

        View view = this.getWindow().getDecorView();
        this.titleBar = (CustomButtonTop) ViewUtils.findView(view, R.id.actionbar);
        this.couponList = (CouponPtrListView) ViewUtils.findView(view, R.id.ptrlistview);
        this.useButton = ViewUtils.findView(view, R.id.useView);
        CommonTabLayout tab_5 = (CommonTabLayout) ViewUtils.findView(view, R.id.tl_5);

        for (int i = 0; i < tabTitles.length; i++) {
            // The selected and unselected icon slots use the same drawable.
            tabEntries.add(new TabEntity(tabTitles[i], R.drawable.dialog_loading_img, R.drawable.dialog_loading_img));
        }

        this.titleBar.setMenuBtnVisible(true);
        this.titleBar.setMenuButtonText("使用规则");
        this.titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().startWebActivity(MineCouponListActivity.this, "", "use_Rule");
            }
        });

        // Loads state "1" up front so the first tab's list appears before any tab is tapped.
        couponList.loadCoupons("1", couponLoadListener);

        tab_5.setTabData(tabEntries);
        tab_5.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // For example, tapping position 2 loads state "3", the expired list.
                couponList.loadCoupons((position + 1) + "", couponLoadListener);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //跳转到选购页面
                BuyProductsActivity.launch(MineCouponListActivity.this);
            }
        });
    }

    /**
     * Runs after each load. The button shows only when the list is non-empty and the list's state
     * is "1", so an empty usable list or any other state hides it.
     */
    private CouponPtrListView.CouponLoadListener couponLoadListener = new CouponPtrListView.CouponLoadListener() {
        @Override
        public void onLoaded(ArrayList<CouponInfo> models) {
            if (models.size() > 0 && couponList.getState().equals("1"))
                useButton.setVisibility(View.VISIBLE);
            else
                useButton.setVisibility(View.GONE);
        }
    };
}
