/*
 * One action: check three password fields, then request the change.
 */
package com.fenlefen.theballer.presenter;

public interface ChangePasswordPresenter {
    void modPassword(String old, String newPwd, String confirmPwd);
}
