/*
 * Declares a credential login, a four-argument login variant, and storing and reading a saved
 * account name.
 */
package com.fenlefen.theballer.presenter;

public interface LoginPresenter {
    void  onLogin(String userName, String userPwd);
    void  saveUserAccount(String userName);
    String getUserAccount();
    void onLogin(String source, String source_id, String nickName, String avator);
}
