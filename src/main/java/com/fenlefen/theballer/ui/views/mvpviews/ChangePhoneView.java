package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * setText receives a code string; onSuccess reports the completed step as mode.
 */
public interface ChangePhoneView extends BaseView {

    void setText(String code);

    void onSuccess(int mode);
}
