/*
 * Supplies pages to a ViewPager from a list of fragments kept in insertion order, with an optional
 * parallel list of titles. Pages are added through addFragment or addFragmentWithTitle before the
 * adapter is used. getPageTitle reads the title at the same index as the fragment and logs it.
 */
package com.bravatro.sweet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.util.LogTags;
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Requires a title at this index. If addFragment was mixed with addFragmentWithTitle, the
        // title list is shorter or out of step and get throws.
        Logger.log(LogTags.TAG, "标题内容:" + titles.get(position));
        return titles.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Adds the fragment and its title at matching indexes, as long as addFragment was never called
     * in between.
     */
    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
