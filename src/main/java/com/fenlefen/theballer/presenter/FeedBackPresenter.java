/*
 * Declares sending feedback with a picture path, content text and a phone number.
 */
package com.fenlefen.theballer.presenter;

public interface FeedBackPresenter {
    void sendFeedBack(final String path, final String content, final String phone);
}
