package com.lorrinor.mmtm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a list of fragments, with the tab titles TabLayout.setupWithViewPager shows. A state
 * adapter, so that a new adapter with new fragments (GoodsDetailActivity reloads) shows them rather
 * than fragments cached under the old positions.
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;
    private List<String> titleList;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Fragment> list) {
        this.list = list;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks for no position while getCount is 0, so setList must have run before
        // getItem is called.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are null until setTitleList is called; after that, titleList needs an entry for
        // every fragment position.
        return titleList == null ? null : titleList.get(position);
    }
}
