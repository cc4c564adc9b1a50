/*
 * Callback receiving an open id, access token, nickname and profile image URL.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface SocialView extends BaseView {

    void onSuccess(String openId, String accessToken, String nickname, String profileImageUrl);
}
