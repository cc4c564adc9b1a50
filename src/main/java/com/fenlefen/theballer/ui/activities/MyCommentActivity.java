package com.fenlefen.theballer.ui.activities;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.CommentAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.entities.CommentEntity;
import com.fenlefen.theballer.presenter.BasePresenter;
import com.fenlefen.theballer.presenter.MyCommentPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.MyCommentView;

/**
 * 我的发言，点击打开所在频道
 */
public class MyCommentActivity extends MyListActivity<CommentEntity> implements MyCommentView {

    @Override
    protected int getTitleId() {
        return R.string.title_my_comment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MyCommentPresenterImp(this);
    }

    @Override
    protected CommonAdapterX<CommentEntity> createAdapter() {
        return new CommentAdapter(this, mDataSet);
    }

    @Override
    protected String getChannelId(CommentEntity item) {
        return item.channel_id;
    }
}
