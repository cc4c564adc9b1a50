/*
 * Screen callback fired once a channel has been created.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface CreateChannelView extends BaseView {

    void onCreateSuccess();
}
