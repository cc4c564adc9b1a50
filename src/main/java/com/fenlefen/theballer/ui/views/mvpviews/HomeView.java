/*
 * Home screen callback that is handed a MessageEntity.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

import com.fenlefen.theballer.entities.MessageEntity;

public interface HomeView extends BaseView {

    void getMessage(MessageEntity messageEntity);

}
