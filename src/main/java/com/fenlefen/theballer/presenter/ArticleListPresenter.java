/*
 * Actions of an article list presenter: channel details, liking, deleting, posting, following a
 * channel, and a recommend flag applied when paging.
 */
package com.fenlefen.theballer.presenter;

public interface ArticleListPresenter extends BasePresenter {
    void loadChannelInfo();

    void setChannelID(String id);

    void light(String id);

    void deleteArticle(String id);

    void postText(String content, String channel_id);

    void payAttention(String channel_id);

    void setRecommend(boolean recommend);
}
