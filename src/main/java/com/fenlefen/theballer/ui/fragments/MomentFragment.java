/*
 * Shows moment entries in a pull-to-refresh vertical list filled by a presenter, and opens the
 * article list for the channel of a tapped entry. onCreate builds the presenter and the divider
 * first. onViewCreated then finds the list in the layout named by getLayoutId and wires the
 * adapter, layout manager, divider and listeners before asking for the first load. Pull-down and
 * pull-up gestures call the presenter again. Results come back through onSuccess or showError, and
 * both of them end the refresh animation.
 */
package com.fenlefen.theballer.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.MomentListAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.entities.MomentEntity;
import com.fenlefen.theballer.presenter.BasePresenter;
import com.fenlefen.theballer.presenter.MomentPresenterImp;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.views.DividerItemDecoration;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.fenlefen.theballer.ui.views.mvpviews.MomentView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MomentFragment extends BaseLoadingFragment implements MomentView {

    private PullToRefreshRecyclerView rlv;
    private MomentListAdapter mAdapter;
    /**
     * The adapter is built on this same list, so onSuccess edits it in place rather than assigning
     * a new one; a new list would leave the adapter showing stale items.
     */
    private List<MomentEntity> mDataSet;
    private DividerItemDecoration mDividerItemDecoration;
    private BasePresenter mPresenter;

    private View rootView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.w("onCreateView", "onViewCreated: ");
        // By onViewCreated, getView() returns the view just made by onCreateView, which is the
        // same object as the view argument.
        rootView = getView();
        initialize(getView());
    }


    /**
     * Gesture loads pass false to the presenter, while the first load in initialize passes true.
     */
    private void initListener() {
        rlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadMore(false);
            }
        });
        mAdapter.setOnItemClickListener(new CommonAdapterX.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getActivity(), ArticleListActivity.class);
                // The click position is used directly as an index into mDataSet, the list the
                // adapter was built on.
                intent.putExtra(ArticleListActivity.BUNDLE_ID,mDataSet.get(position).channel_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter=new MomentPresenterImp(this);
        // Built once here because it needs the activity for the drawable; initialize adds it to
        // the list each time a view is created.
        mDividerItemDecoration = new DividerItemDecoration(LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_yellow));
    }

    private void initialize(final View view) {
        rlv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);
        // BOTH enables pull-down and pull-up, so both callbacks of the OnRefreshListener2 set in
        // initListener can fire.
        rlv.setMode(PullToRefreshBase.Mode.BOTH);
        mDataSet = new ArrayList<>();
        mAdapter = new MomentListAdapter(this, mDataSet);
        rlv.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(linearLayoutManager);
        rlv.addItemDecoration(mDividerItemDecoration);
        initListener();
        // Runs last, after the adapter and listeners exist, so a callback into onSuccess finds rlv
        // and mAdapter set.
        mPresenter.loadData(true);
    }


    @Override
    public void onSuccess(List<MomentEntity> list) {
        // Stops the refresh indicator whatever the list holds, before either branch runs.
        rlv.onRefreshComplete();
        // A non-empty result replaces all shown items. An empty result keeps the old items and
        // sets the loading view to the no-moment status instead; for example, a refresh returning
        // 0 entries after 10 were shown leaves those 10 in place.
        if(list.size()>0){
            mDataSet.clear();
            mDataSet.addAll(list);
            mAdapter.notifyDataSetChanged();
        }else {
            getLoadingView().setStatus(R.string.loading_no_moment, LoadingView.TYPE_NO_DATA);
        }
    }

    @Override
    public void showError(String message, int code) {
        // The base class handles the message first; then the pull indicator is stopped so the list
        // is not left refreshing.
        super.showError(message, code);
        rlv.onRefreshComplete();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the PullToRefreshRecyclerView with id prv, because initialize
        // casts that view without a check.
        return R.layout.v_common_rrv;
    }
}
