/*
 * Contract for setting a new password, checked against a confirmation, under an access token.
 */
package com.fenlefen.theballer.presenter;

public interface ResetPwdPresenter {
    void resetPwd(String pwd, String confirmPwd, String token);
}
