package com.fenlefen.theballer.ui.views.mvpviews;

/**
 * Adds an onSuccess overload taking the access token beside the inherited string resource one.
 */
public interface ForgetPwdView extends ChangePhoneView {

    void onSuccess(String access_token);

}
