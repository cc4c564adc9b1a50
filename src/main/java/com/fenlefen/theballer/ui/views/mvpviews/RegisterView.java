package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Upload result URL, a step reported as mode, and a code setter.
 */
public interface RegisterView extends BaseView {
    void onUploadSuccess(String url);
    void onSuccess(int mode);
    void setText(String code);
}
