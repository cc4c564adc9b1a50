/*
 * Shows the home channel list under the loading view from BaseLoadingFragment.
 * HomePagePresenterImp loads channels and answers through onSuccess or showError. onViewCreated
 * finds the pull-to-refresh list, attaches LatestAdapter over mDataSet and starts the first load.
 * Pull down reloads, pull up loads more, and tapping a row opens ArticleListActivity for that
 * channel. A CREATE_CHANNEL_SUCCESS string posted on EventBus triggers a reload while the fragment
 * is registered, between onCreate and onDestroy.
 */
package com.fenlefen.theballer.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.LatestAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.presenter.BasePresenter;
import com.fenlefen.theballer.presenter.HomePagePresenterImp;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.views.DividerItemDecoration;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.fenlefen.theballer.ui.views.mvpviews.HomePageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面一级标题页
 */
public class HomePageFragment extends BaseLoadingFragment implements HomePageView {

    private View rootView;
    private PullToRefreshRecyclerView rlv;
    private LatestAdapter mLatestAdapter;
    /**
     * Shared with the adapter and changed only in place, so adapter positions index this list
     * directly.
     */
    private List<ChannelEntity> mDataSet;
    private BasePresenter mBasePresenter;
    private RecyclerView.ItemDecoration mItemDecoration;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() is the base RelativeLayout from BaseLoadingFragment, which holds the v_common_rrv
        // content that the prv lookup searches.
        initialize(getView());
        // Order matters: initialize sets rlv before initAdapter uses it, and the adapter must
        // exist before initListener attaches its click listener.
        initAdapter();
        initListener();
        // The first load passes true; refreshes and the event-driven reload pass false.
        mBasePresenter.loadData(true);
    }

    private void initAdapter() {
        mLatestAdapter = new LatestAdapter(this, mDataSet);
        rlv.setAdapter(mLatestAdapter);
    }

    private void initListener() {
        rlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mBasePresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mBasePresenter.loadMore(false);
            }
        });
        mLatestAdapter.setOnItemClickListener(new CommonAdapterX.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                // position indexes mDataSet, the list the adapter draws.
                intent.putExtra(ArticleListActivity.BUNDLE_ID, mDataSet.get(position).channel_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mDataSet = new ArrayList<>();
        // The presenter is created here so it exists before onViewCreated calls loadData.
        mBasePresenter = new HomePagePresenterImp(this);
    }

    @Override
    public int getLayoutId() {
        // Content layout that BaseLoadingFragment places inside its base container.
        return R.layout.v_common_rrv;
    }

    private void initialize(View rootView) {
        rlv = (PullToRefreshRecyclerView) rootView.findViewById(R.id.prv);
        // BOTH enables pull-down and pull-up, which initListener maps to loadData and loadMore.
        rlv.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mItemDecoration = new DividerItemDecoration(LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_yellow));
        rlv.setLayoutManager(layoutManager);
        rlv.addItemDecoration(mItemDecoration);
    }


    @Override
    public void onSuccess(List<ChannelEntity> result) {
        // The refresh indicator is stopped on every success callback, whether rows came back or
        // not.
        rlv.onRefreshComplete();
        // An empty result keeps the current rows and switches the loading view to its no-data
        // state with loading_no_fav; a non-empty one replaces the list.
        if (result.size() > 0) {
            mDataSet.clear();
            mDataSet.addAll(result);
            mLatestAdapter.notifyDataSetChanged();
        } else {
            getLoadingView().setStatus(R.string.loading_no_fav, LoadingView.TYPE_NO_DATA);
        }
    }

    public void onEventMainThread(String flag) {
        if (GlobalStaticConstant.CREATE_CHANNEL_SUCCESS.equals(flag)) {
            mBasePresenter.loadData(false);
        }
    }

    @Override
    public void showError(String msg, int login_state) {
        // Stops the refresh indicator before the shared error handling, which may start
        // LoginActivity.
        rlv.onRefreshComplete();
        super.showError(msg, login_state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
