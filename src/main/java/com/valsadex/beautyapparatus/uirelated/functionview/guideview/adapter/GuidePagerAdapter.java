/*
 * Feeds a ViewPager with the guide's fragments: page i is the list's fragment i, and the page
 * count is the list's size. The list is kept, not copied, so if it changes the adapter must be
 * notified.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the guide: the fragments of the given list, in its order.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public GuidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page it has no fragment for yet; later visits
        // reuse the fragment it keeps.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
