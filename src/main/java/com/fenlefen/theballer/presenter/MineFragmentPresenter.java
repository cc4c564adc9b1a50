/*
 * Contract for loading the user profile and reading a badge count.
 */
package com.fenlefen.theballer.presenter;

public interface MineFragmentPresenter {
    void loadUserInfo();
    int getBadger();
}
