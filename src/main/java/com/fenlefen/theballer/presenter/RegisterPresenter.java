/*
 * Contract for phone registration: request a code, register with code, password and nickname, and
 * upload a photo.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.SimplePhotoEntity;

public interface RegisterPresenter {
    void register(String phone, String code, String password, String nickname);

    void getCode(String phone);

    void upload(SimplePhotoEntity photoEntity);
}
