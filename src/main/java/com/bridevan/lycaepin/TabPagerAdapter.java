package com.bridevan.lycaepin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s;

import java.util.List;

public class TabPagerAdapter extends s {

    private List<FragmentTab> tabs;

    public TabPagerAdapter(FragmentManager fm, List<FragmentTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int c() {
        return tabs.size();
    }

    @Override
    public CharSequence e(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment p(int position) {
        return tabs.get(position).getFragment();
    }
}
