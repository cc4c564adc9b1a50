/*
 * Declares the article-detail actions on comments and the article itself, on top of
 * BasePresenter's load and load-more paging.
 */
package com.fenlefen.theballer.presenter;

public interface ArticleCommentPresenter extends BasePresenter {
    void create(String comment, String article_id, String comment_id);

    /**
     * 设置文章id
     *
     * @param article_id
     */
    void setArticleID(String article_id);

    void lightComment(String comment_id);

    void lightArticle(String article_id);

    void deleteArticle(String article_id);
}
