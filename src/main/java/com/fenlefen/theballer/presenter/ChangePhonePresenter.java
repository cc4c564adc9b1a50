/*
 * Two calls: getCode takes a phone number, and modPhone takes a code together with a phone number.
 */
package com.fenlefen.theballer.presenter;

public interface ChangePhonePresenter {
    void getCode(String phone);

    void modPhone(String code, String phone);
}
