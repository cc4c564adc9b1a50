package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Reports a successful reset together with its message's string resource id.
 */
public interface ResetPwdView extends BaseView {

    void onResetSuccess(int message);
}
