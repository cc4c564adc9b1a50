/*
 * Declares the single channel-creation call, which takes title, description and type strings.
 */
package com.fenlefen.theballer.presenter;

public interface CreateChannelPresenter {
    void createChannel(final String title, final String description, final String type);
}
