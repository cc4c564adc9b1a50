package com.fenlefen.theballer.ui.activities;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.adapters.SimpleChannelAdapter;
import com.fenlefen.theballer.adapters.commonadapter.CommonAdapterX;
import com.fenlefen.theballer.entities.ChannelEntity;
import com.fenlefen.theballer.presenter.BasePresenter;
import com.fenlefen.theballer.presenter.MyChannelPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.HomePageView;

/**
 * 我的频道
 */
public class MyChannelActivity extends MyListActivity<ChannelEntity> implements HomePageView {

    @Override
    protected int getTitleId() {
        return R.string.title_my_channel;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MyChannelPresenterImp(this);
    }

    @Override
    protected CommonAdapterX<ChannelEntity> createAdapter() {
        return new SimpleChannelAdapter(this, mDataSet);
    }

    @Override
    protected String getChannelId(ChannelEntity item) {
        return item.channel_id;
    }
}
