/*
 * Builds the category tab strip. onCreate makes a tab list that starts with an all-categories
 * entry whose tab_id is null, followed by any tabs saved in PrefUtil. onCreateView then binds that
 * list to a ViewPager through CategoryFragmentAdapter, with a TabLayout mirroring the pages.
 */
package com.fenlefen.theballer.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.CategoryFragmentAdapter;
import com.fenlefen.theballer.entities.TabEntity;
import com.fenlefen.theballer.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    private View rootView;
    private TabLayout mTabLayout;
    private ViewPager vp;
    private CategoryFragmentAdapter mAdapter;
    private List<TabEntity> mList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<TabEntity>();
        TabEntity entity = new TabEntity();
        entity.name = getString(R.string.cat_all);
        // The first tab carries no tab_id; it is added before the saved tabs, so it stays at
        // position 0.
        entity.tab_id = null;
        List<TabEntity> temp = PrefUtil.getInstance(getActivity()).getTabs();
        mList.add(entity);
        if (temp != null) {
            mList.addAll(temp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v_common_sliding_tab, container, false);

        initialize(rootView);
        return rootView;
    }

    private void initialize(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.tl);
        vp = (ViewPager) view.findViewById(R.id.vp);
        if (mList != null && mList.size() > 0) {
            // The pages are nested fragments, so this fragment's child fragment manager owns them.
            mAdapter = new CategoryFragmentAdapter(getChildFragmentManager(), mList);
            vp.setAdapter(mAdapter);
            mTabLayout.setupWithViewPager(vp);
            // Scrollable mode lets any number of saved tabs fit instead of squeezing them into the
            // width.
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }
}
