package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Reports a successful reset together with the mode it used.
 */
public interface ResetPwdView extends BaseView {

    void onResetSuccess(int mode);
}
