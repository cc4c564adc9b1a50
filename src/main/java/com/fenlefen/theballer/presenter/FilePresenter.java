/*
 * Declares uploading a single photo described by a SimplePhotoEntity.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.SimplePhotoEntity;

public interface FilePresenter {
    void upload(final SimplePhotoEntity entity);
}
