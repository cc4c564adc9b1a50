/*
 * Contract for a check-in post with text, location, an optional photo and a channel.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.LocationEntity;
import com.fenlefen.theballer.entities.SimplePhotoEntity;

public interface PunchPresenter {

    void punch(String s, LocationEntity locationEntity, SimplePhotoEntity photoEntity, String channel_id);

}
