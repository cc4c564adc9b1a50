package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Receives the outcome of a share, reported as an int mode.
 */
public interface SettingView extends BaseView {
    void onShareResult(int mode);

}
