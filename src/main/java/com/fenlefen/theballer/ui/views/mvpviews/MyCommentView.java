/*
 * Screen callback receiving a list of the user's comment entities.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import com.fenlefen.theballer.entities.CommentEntity;

import java.util.List;

public interface MyCommentView extends BaseView {
    void onSuccess(List<CommentEntity> comments);
}
