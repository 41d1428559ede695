/*
 * Backs a two-page pager with a fragment list supplied by the caller. TAB_COMMENT and
 * TAB_MORE_LOVE are positions into that list.
 */
package com.dalretra.tecp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalretra.tecp.ui.base.BaseFragment;

import java.util.List;

public class VodAdp extends FragmentPagerAdapter {

    public static final int TAB_COMMENT = 0;
    public static final int TAB_MORE_LOVE = 1;

    private List<BaseFragment> fragments;

    public VodAdp(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Returns the fragment stored at the position; the list's size sets the page count.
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
