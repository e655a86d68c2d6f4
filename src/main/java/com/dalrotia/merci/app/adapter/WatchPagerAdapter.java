/*
 * Feeds a one-row grid pager on the watch. Fragments added through addFragment become columns in
 * the order they were added, and getFragment ignores the row because row 0 is the only one.
 */
package com.dalrotia.merci.app.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WatchPagerAdapter extends FragmentGridPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public WatchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getFragment(int row, int column) {
        return fragmentList.get(column);
    }

    @Override
    public int getColumnCount(int i) {
        return fragmentList.size();
    }

    public void addFragment(Fragment fragment){
        fragmentList.add(fragment);
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
