/*
 * Shows one tab's channel list. The tab_id from the fragment arguments is handed to
 * LatestPresenterImp, which loads data and answers through onSuccess or showError. The whole view
 * is a PullToRefreshRecyclerView that onCreateView builds once and keeps, so the adapter,
 * listeners and first load are set up only on the first call. Pull down reloads, pull up loads
 * more, and tapping a row opens ArticleListActivity for that channel.
 */
package com.fenlefen.theballer.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.LatestAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.presenter.LatestPresenter;
import com.fenlefen.theballer.presenter.LatestPresenterImp;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.views.DividerItemDecoration;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.fenlefen.theballer.ui.views.mvpviews.RecommendView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新模块
 */
public class LatestFragment extends BaseFragment implements RecommendView {


    private String tab_id;
    private PullToRefreshRecyclerView rootView;
    private LinearLayoutManager mLinearLayoutManager;
    private LatestAdapter mLatestAdapter;
    private RecyclerView.ItemDecoration mItemDecoration;
    private LatestPresenter mPresenter;
    private List<ChannelEntity> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new LatestPresenterImp(this);
        mList = new ArrayList<>();
        // Arguments with a "tab_id" entry must be set before the fragment is created, because
        // getArguments() is used without a null check.
        tab_id = getArguments().getString("tab_id");
        // The layout manager and divider are made once here and reused by the cached view.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mItemDecoration = new DividerItemDecoration(LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_yellow));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The root of v_common_rrv must be a PullToRefreshRecyclerView for this cast to work.
            rootView = (PullToRefreshRecyclerView) inflater.inflate(R.layout.v_common_rrv, container, false);
            rootView.setMode(PullToRefreshBase.Mode.BOTH);
            // The adapter holds mList; onSuccess changes that list in place rather than replacing
            // it.
            mLatestAdapter = new LatestAdapter(this, mList);
            rootView.setAdapter(mLatestAdapter);
            rootView.setLayoutManager(mLinearLayoutManager);
            rootView.addItemDecoration(mItemDecoration);
            initListener();
            // The tab id is set before the first load, so that request uses it.
            mPresenter.setTabID(tab_id);
            mPresenter.loadData(false);
        }
        return rootView;
    }

    private void initListener() {
        rootView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadMore(false);
            }
        });
        mLatestAdapter.setOnItemClickListener(new CommonAdapterX.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                // position indexes mList, the list the adapter draws.
                intent.putExtra(ArticleListActivity.BUNDLE_ID, mList.get(position).channel_id);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onSuccess(List<ChannelEntity> result) {
        rootView.onRefreshComplete();
        // A null result keeps the current rows, but an empty list clears them; HomePageFragment
        // instead keeps its rows on an empty result.
        if (result != null) {
            mList.clear();
            mList.addAll(result);
            mLatestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String msg, int login_state) {
        // The shared error handling runs first, and then the refresh indicator is stopped.
        super.showError(msg, login_state);
        rootView.onRefreshComplete();
    }
}
