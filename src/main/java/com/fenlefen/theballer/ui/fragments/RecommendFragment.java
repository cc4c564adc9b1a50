/*
 * Shows recommended channels in a pull-to-refresh list and opens the article list for a tapped
 * channel. onCreate makes the presenter. The first onCreateView builds the list, adapter and
 * layout manager, starts a load and wires the listeners. Later onCreateView calls return the same
 * cached view, so the loaded items survive. Pull-down calls loadData and pull-up calls loadMore.
 * onSuccess swaps in non-empty results, and showError stops the refresh indicator after the base
 * handling.
 */
package com.fenlefen.theballer.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.RecommendAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.presenter.BasePresenter;
import com.fenlefen.theballer.presenter.RecommendPresenterImp;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.fenlefen.theballer.ui.views.mvpviews.RecommendView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements RecommendView {
    private PullToRefreshRecyclerView rootView;
    private BasePresenter mPresenter;
    private RecommendAdapter mRecommendAdapter;
    private List<ChannelEntity> mDataSet;
    private LinearLayoutManager mLinearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in rootView. Later calls skip this block and return the
        // same view, so the adapter and data are not rebuilt or reloaded.
        if (rootView == null) {
            rootView = (PullToRefreshRecyclerView) inflater.inflate(R.layout.v_common_rrv, container, false);
            rootView.setMode(PullToRefreshBase.Mode.BOTH);
            // This list replaces the one from onCreate. The adapter is given this list, and
            // onSuccess edits it in place.
            mDataSet = new ArrayList<>();
            mLinearLayoutManager = new LinearLayoutManager(getContext());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecommendAdapter = new RecommendAdapter(mDataSet, getContext());
            rootView.setAdapter(mRecommendAdapter);
            rootView.setLayoutManager(mLinearLayoutManager);
            // The load starts before initListener, but onSuccess needs only rootView and the
            // adapter, which are both set by this point.
            mPresenter.loadData(false);
            initListener();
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
        mRecommendAdapter.setOnItemClickListener(new CommonAdapterX.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                // The click position is used directly as an index into mDataSet, the adapter's
                // list.
                intent.putExtra(ArticleListActivity.BUNDLE_ID, mDataSet.get(position).channel_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new RecommendPresenterImp(this);
        // The first run of onCreateView assigns a new list in place of this one.
        mDataSet = new ArrayList<>();
    }

    @Override
    public void onSuccess(List<ChannelEntity> list) {
        rootView.onRefreshComplete();
        // An empty result leaves the shown channels as they are and shows no empty status.
        if (list.size() > 0) {
            mDataSet.clear();
            mDataSet.addAll(list);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        // The refresh indicator is stopped after the base class has handled the error.
        rootView.onRefreshComplete();
    }
}
