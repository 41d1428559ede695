/*
 * Backs the bottom main menu's view pager with a caller-supplied fragment list. The TAB_ constants
 * are positions into that list, so the list order must match them.
 */
package com.dalretra.tecp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalretra.tecp.ui.base.BaseFragment;

import java.util.List;

/**
 * 底部主menu适配器
 */
public class MenuAdp extends FragmentPagerAdapter {

    public static final int TAB_INDEX = 0;
    public static final int TAB_LIVE = 1;
    public static final int TAB_COURSE = 2;
    public static final int TAB_REMOTE = 3;

    private List<BaseFragment> fragments;

    public MenuAdp(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Returns the stored fragment as given; an index outside the list throws.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
