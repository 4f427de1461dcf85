/*
 * Pairs a fragment with the title shown for it, so TabPagerAdapter can serve it as one page.
 */
package com.bridevan.lycaepin;

import androidx.fragment.app.Fragment;

public class FragmentTab {

    private Fragment fragment;
    private String title;

    public FragmentTab(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public String getTitle() {
        return this.title;
    }

}
