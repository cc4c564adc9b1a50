/*
 * Declares loadCat, the only operation a landing-page presenter must offer.
 */
package com.fenlefen.theballer.presenter;

public interface LandingPagePresenter {
    void loadCat();
}
