/*
 * Declares the profile-edit operations: uploading a photo and changing the nickname.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.SimplePhotoEntity;

public interface EditPresenter {
    void upload(SimplePhotoEntity file);

    void modNickName(final String newName);
}
