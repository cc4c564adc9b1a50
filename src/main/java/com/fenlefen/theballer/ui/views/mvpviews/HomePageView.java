/*
 * Home page screen callback receiving the loaded list of channels.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import com.fenlefen.theballer.entities.ChannelEntity;

import java.util.List;

/**
 * 首页页面
 */

public interface HomePageView extends BaseView {

    void onSuccess(List<ChannelEntity> channels);
}
