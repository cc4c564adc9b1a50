/*
 * Screen callback receiving the loaded list of recommended channels.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import com.fenlefen.theballer.entities.ChannelEntity;

import java.util.List;

public interface RecommendView extends BaseView {

    void onSuccess(List<ChannelEntity> recommendEntities);

}
