package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Adds an onSuccess overload taking a code string beside the inherited mode one.
 */
public interface ForgetPwdView extends ChangePhoneView {

    void onSuccess(String code);

}
