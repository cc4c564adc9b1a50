/*
 * Declares getMessage, the only operation a home presenter must offer.
 */
package com.fenlefen.theballer.presenter;

public interface HomePresenter {
    void getMessage();
}
