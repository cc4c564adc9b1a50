/*
 * Callbacks through which ArticleCommentPresenterImp hands the screen the comment list and the
 * outcomes of create, like and delete.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.ArticleCommentEntity;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;

import java.util.List;

public interface ArticleCommentView extends BaseView {
    void onSuccess(List<ArticleCommentEntity> list);

    void onCreateSuccess();

    void onLightSuccess();

    void onDeleteSuccess();
}
