/*
 * Shows two bank-card pages inside a NoScrollViewPager and switches between them from a
 * CommonTabLayout. onCreate builds one tab entry per title and adds one fragment per page in the
 * same order, so tab position, fragment index and title index all refer to the same page. The
 * inner adapter reads the activity's fragments list and titles array directly, so both are filled
 * before the adapter is set on the pager. Selecting a tab moves the pager to that position, and
 * reselecting the current tab does nothing.
 */
package com.evrinor.web.activity.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import cn.com.app.base.res.AppResources;
import cn.com.johnson.lib.until.ViewUtils;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.fragment.paybankcard.PayBankListFragment;
import com.evrinor.web.fragment.withdrawcard.DefaultWithdrawCardFragment;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollViewPager;

import java.util.ArrayList;

public class BankCardManagerActivity extends BaseActivity {

    private CustomButtonTop actionBar;

    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private BankCardPagerAdapter pagerAdapter;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * getPageTitle indexes this array by page position while getCount uses fragments.size(), so it
     * must hold at least as many titles as there are fragments or a title lookup goes out of
     * bounds.
     */
    private final String[] titles = {"到账卡", "付款卡"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static void launch(Context context) {
        Intent intent = new Intent(context, BankCardManagerActivity.class);
        // With CLEAR_TOP, launching while an instance is already in the task clears the activities
        // above it instead of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_bankcardmanager);
        View view = getWindow().getDecorView();
        actionBar = (CustomButtonTop) ViewUtils.findView(view, AppResources.id.actionbar);
        tabLayout = (CommonTabLayout) ViewUtils.findView(view, AppResources.id.tl_5);
        viewPager = (NoScrollViewPager) ViewUtils.findView(view, AppResources.id.viewPager);

        actionBar.setTitle("银行卡管理");

        for (int i = 0; i < titles.length; i++) {
            // The same drawable is passed as both selected and unselected icon, so the icon does
            // not change with selection.
            tabEntities.add(new TabEntity(titles[i], AppResources.drawable.dialog_loading_img, AppResources.drawable.dialog_loading_img));
        }

        fragments.add(DefaultWithdrawCardFragment.newInstance());
        fragments.add(PayBankListFragment.newInstance());

        pagerAdapter = new BankCardPagerAdapter(getSupportFragmentManager());

        viewPager.setNoScroll(true);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The false argument asks the pager to jump straight to the page without a
                // smooth-scroll animation.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private class BankCardPagerAdapter extends FragmentPagerAdapter {

        public BankCardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
