/*
 * Declares requesting a code for a phone, and submitting the phone together with the code.
 */
package com.fenlefen.theballer.presenter;

public interface ForgetPasswordPresenter {
    void getCode(final String phone);
    void getCode(final String phone, final String verify_code);
}
