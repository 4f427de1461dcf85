/*
 * Feeds a list of FragmentTab pages to a view pager: the list size is the page count, and each
 * position returns that tab's fragment and title.
 */
package com.bridevan.lycaepin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Positions index straight into this list, so it must not be empty-indexed or shrunk while the
     * pager shows it.
     */
    private List<FragmentTab> tabs;

    public TabPagerAdapter(FragmentManager fm, List<FragmentTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }
}
