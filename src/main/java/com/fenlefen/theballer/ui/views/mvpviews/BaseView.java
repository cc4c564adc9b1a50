/*
 * Base screen contract that provides the loading view, the host activity and the layout id, shows
 * errors with a code, and toggles loading.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import android.app.Activity;

import com.fenlefen.theballer.ui.views.LoadingView;

public interface BaseView {

    LoadingView getLoadingView();

    Activity getActivity();

    int getLayoutId();

    void showError(String error, int code);

    void showLoading();

    void hidLoading();

}
