package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.presenter.BasePresenter;
import com.fenlefen.theballer.ui.views.DividerItemDecoration;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的频道、我的发言共用的列表页：下拉刷新、上拉加载更多，点击一行打开它所在的频道
 */
public abstract class MyListActivity<T> extends BaseActivity {

    private PullToRefreshRecyclerView rlv;
    private CommonAdapterX<T> mAdapter;
    protected List<T> mDataSet;
    private BasePresenter mPresenter;

    protected abstract int getTitleId();

    protected abstract BasePresenter createPresenter();

    protected abstract CommonAdapterX<T> createAdapter();

    protected abstract String getChannelId(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(getTitleId());
        mDataSet = new ArrayList<>();
        mPresenter = createPresenter();
        initialize();
        mPresenter.loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rrv;
    }

    private void initialize() {
        rlv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        rlv.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(layoutManager);
        rlv.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(this, R.drawable.list_divider_yellow)));
        mAdapter = createAdapter();
        rlv.setAdapter(mAdapter);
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
                Intent intent = new Intent(MyListActivity.this, ArticleListActivity.class);
                intent.putExtra(ArticleListActivity.BUNDLE_ID, getChannelId(mDataSet.get(position)));
                startActivity(intent);
            }
        });
    }

    public void onSuccess(List<T> items) {
        rlv.onRefreshComplete();
        if (items.size() > 0) {
            mDataSet.clear();
            mDataSet.addAll(items);
            mAdapter.notifyDataSetChanged();
        } else {
            getLoadingView().setStatus(R.string.loading_no_data, LoadingView.TYPE_NO_DATA);
        }
    }

    @Override
    public void showError(String msg, int code) {
        rlv.onRefreshComplete();
        super.showError(msg, code);
    }
}
