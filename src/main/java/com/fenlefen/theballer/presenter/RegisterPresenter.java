package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.SimplePhotoEntity;

public interface RegisterPresenter {
    void register(String username, String phone, String password, String code);

    void getCode(String username);

    void upload(SimplePhotoEntity photoEntity);
}
