/*
 * A FragmentPagerAdapter backed by two parallel lists that always grow together, so a page's index
 * in mFragments is also its index in mTitles.
 */
package com.zalrafen.barim.view.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in the order they are added, each with the title its tab shows.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * One call appends to both lists, which keeps them the same length. Pages added after the
     * adapter is set on a pager would also need notifyDataSetChanged, which this method does not
     * call.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
