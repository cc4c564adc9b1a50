/*
 * Hosts two child pages in a FragmentTabHost, RecommendFragment at index 0 and CategoryFragment at
 * index 1. It switches between them when an Integer radio-button id is posted on EventBus. The
 * view is inflated once and kept, and the EventBus registration runs from onCreate to onDestroy.
 */
package com.fenlefen.theballer.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlefen.theballer.R;

import de.greenrobot.event.EventBus;

/**
 * 发现界面
 */
public class DiscoverFragment extends BaseFragment {

    @Nullable
    private View rootView;
    private Class[] fragments;
    private FragmentTabHost mTabHost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused when onCreateView runs again; an inflation or setup failure is only
        // printed, and null is returned.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fg_discover, container, false);
                initialize(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        fragments = new Class[]{RecommendFragment.class, CategoryFragment.class};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initialize(View view) {
        mTabHost = (FragmentTabHost) view.findViewById(R.id.tab);
        mTabHost.setup(getContext(), getChildFragmentManager(), R.id.fl);

        for (int i = 0; i < fragments.length; i++) {
            // Tab tags and indicators are just the index as text, e.g. "0" and "1", so the order
            // of the fragments array decides each index.
            mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i)), fragments[i], null);
        }
        mTabHost.setCurrentTab(0);
    }

    public void onEventMainThread(Integer id) {
        // rbRecommend selects tab 0 and rbNew tab 1; any other id is ignored.
        if (id == R.id.rbRecommend) {
            mTabHost.setCurrentTab(0);
        } else if (id == R.id.rbNew) {
            mTabHost.setCurrentTab(1);
        }
    }
}
