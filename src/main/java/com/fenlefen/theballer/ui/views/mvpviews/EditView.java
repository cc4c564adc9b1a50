/*
 * Screen callback receiving a content string when an edit succeeds.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface EditView extends BaseView {

    void onSuccess(String content);
}
