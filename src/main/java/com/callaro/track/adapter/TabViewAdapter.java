/*
 * Supplies the three pages of the tabbed screen, created once in the constructor in the order
 * stats, setup, account, and gives each a title from string resources. getItem returns those same
 * instances by position. getCount fixes the count at three to match the list.
 */
package com.callaro.track.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.callaro.track.R;
import com.callaro.track.fragment.AccountFragment;
import com.callaro.track.fragment.SetupFragment;
import com.callaro.track.fragment.StatsFragment;

import java.util.ArrayList;
import java.util.List;

public class TabViewAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList;
    private Context context;

    public TabViewAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The order added here sets the tab order, and positions 0 to 2 must match the cases in
        // getPageTitle.
        mFragmentList = new ArrayList<>(3);
        mFragmentList.add(new StatsFragment());
        mFragmentList.add(new SetupFragment());
        mFragmentList.add(new AccountFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String str = null;
        // A position outside 0 to 2 leaves str null, so that page gets no title.
        switch (position) {
            case 0:
                str = context.getResources().getString(R.string.nav_stats);
                break;
            case 1:
                str = context.getResources().getString(R.string.nav_setup);
                break;
            case 2:
                str = context.getResources().getString(R.string.nav_account);
                break;
        }
        return str;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
