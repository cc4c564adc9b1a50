/*
 * Screen callback for a feedback submission that succeeded.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface FeedBackView extends BaseView {

    void onSuccess();
}
