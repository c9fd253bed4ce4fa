/*
 * Pages a caller-supplied list of fragments through a pager. The page count and each page are read
 * straight from that list.
 */
package cn.com.a.a.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;

import java.util.List;

public class FragmentsPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
        Log.i("FragAdapter", "FragAdapter: "+this.fragments.size());
    }

    //得到每个页面
    @Override
    public Fragment getItem(int position) {
        Log.i("FragmentPagerAdapter", "getItem: "+String.valueOf(fragments.get(position)));
        // The stored list is the caller's own list, so later changes to it affect which fragment a
        // position returns.
        return fragments.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return super.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so changes to the fragment list appear instead of stale pages being kept.
        return POSITION_NONE;
    }

    //页面的总个数
    @Override
    public int getCount() {
        return fragments.size();
    }

}
