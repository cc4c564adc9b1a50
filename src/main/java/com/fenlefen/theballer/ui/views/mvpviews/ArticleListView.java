/*
 * Callbacks for a channel's article list screen: channel info, a publish success, the loaded
 * articles, and an attention result given as an int code with a message.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import com.fenlefen.theballer.entities.ArticleEntity;
import com.fenlefen.theballer.entities.ChannelEntity;

import java.util.List;

public interface ArticleListView extends BaseView {
    void onGetChannelInfo(ChannelEntity entity);
    void onPublishSuccess();
    void onSuccess(List<ArticleEntity> articleEntities);
    void onAttentionResult(int result, String message);
}
