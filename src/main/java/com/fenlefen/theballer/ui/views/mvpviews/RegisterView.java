package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Upload result URL, a step reported as a string resource id, and the get-code label setter.
 */
public interface RegisterView extends BaseView {
    void onUploadSuccess(String url);
    void onSuccess(int message);
    void setText(String text);
}
