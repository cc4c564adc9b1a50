/*
 * Screen callback receiving a UserEntity once loading succeeds.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import com.fenlefen.theballer.entities.UserEntity;

public interface MineView extends BaseView {

    void onSuccess(UserEntity user);
}
