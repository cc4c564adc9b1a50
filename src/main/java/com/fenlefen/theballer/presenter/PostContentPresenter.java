/*
 * Contract for posting text with one image to a channel.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.SimplePhotoEntity;

public interface PostContentPresenter {
    public void createArticle(String content, SimplePhotoEntity entity, String channel_id);
}
