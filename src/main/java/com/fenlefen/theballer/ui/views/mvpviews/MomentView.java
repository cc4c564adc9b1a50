/*
 * Screen callback receiving the loaded list of moment entities.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import com.fenlefen.theballer.entities.MomentEntity;

import java.util.List;

public interface MomentView extends BaseView {
    void onSuccess(List<MomentEntity> momentEntities);
}
