/*
 * Feeds a ViewPager one LatestFragment per TabEntity in the given list, with the tab's tab_id as
 * the fragment argument and its name as the page title; the count and titles read the shared list
 * directly, so it must not change without notifying the adapter.
 */
package com.fenlefen.theballer.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlefen.theballer.entities.TabEntity;
import com.fenlefen.theballer.ui.fragments.LatestFragment;

import java.util.List;

/**
 * 分类页：每个标签一个LatestFragment，参数"tab_id"
 */
public class CategoryFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference and indexed by position in all three overrides.
     */
    private List<TabEntity> mList;

    public CategoryFragmentAdapter(FragmentManager fm, List<TabEntity> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        LatestFragment fragment = new LatestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_id", mList.get(position).tab_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).name;
    }
}
