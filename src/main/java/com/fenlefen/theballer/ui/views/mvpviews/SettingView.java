package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Receives the outcome of a share, reported as the social service's int code.
 */
public interface SettingView extends BaseView {
    void onShareResult(int code);

}
