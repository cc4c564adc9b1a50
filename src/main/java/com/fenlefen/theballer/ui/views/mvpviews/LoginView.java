/*
 * Login screen callback invoked when the login succeeds.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface LoginView extends BaseView{

    void onSuccess();
}
