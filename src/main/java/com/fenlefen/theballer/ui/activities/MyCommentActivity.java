package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.CommentAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.entities.CommentEntity;
import com.fenlefen.theballer.presenter.BasePresenter;
import com.fenlefen.theballer.presenter.MyCommentPresenterImp;
import com.fenlefen.theballer.ui.views.DividerItemDecoration;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.fenlefen.theballer.ui.views.mvpviews.MyCommentView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发言，点击打开所在频道
 */
public class MyCommentActivity extends BaseActivity implements MyCommentView {

    private PullToRefreshRecyclerView rlv;
    private CommentAdapter mAdapter;
    private List<CommentEntity> mDataSet;
    private BasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_my_comment);
        mDataSet = new ArrayList<>();
        mPresenter = new MyCommentPresenterImp(this);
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
        mAdapter = new CommentAdapter(this, mDataSet);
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
                Intent intent = new Intent(MyCommentActivity.this, ArticleListActivity.class);
                intent.putExtra(ArticleListActivity.BUNDLE_ID, mDataSet.get(position).channel_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(List<CommentEntity> comments) {
        rlv.onRefreshComplete();
        if (comments.size() > 0) {
            mDataSet.clear();
            mDataSet.addAll(comments);
            mAdapter.notifyDataSetChanged();
        } else {
            getLoadingView().setStatus(R.string.loading_no_data, 1);
        }
    }

    @Override
    public void showError(String msg, int code) {
        rlv.onRefreshComplete();
        super.showError(msg, code);
    }
}
