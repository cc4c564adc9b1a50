/*
 * Contract for the settings screen: the share service, the unread message count and three share
 * targets.
 */
package com.fenlefen.theballer.presenter;

import com.umeng.socialize.controller.UMSocialService;

public interface SettingPresenter {
    UMSocialService getInstance();

    int getMessageCount();

    void shareToSina();

    void shareToWeiChat();

    void shareToMoment();
}
