package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * setText receives the get-code button's label; onSuccess reports the completed step as a string
 * resource id.
 */
public interface ChangePhoneView extends BaseView {

    void setText(String text);

    void onSuccess(int resID);
}
