/*
 * Screen callback for a password change that succeeded.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface ChangePasswordView extends BaseView{

    void showSuccess();

}
