/*
 * Backs the settings screen: it reads the saved message entity for an unread count and shares the
 * url, content and title given to the constructor through one UMSocialService, passing the result
 * code to the SettingView.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.entities.MessageEntity;
import com.fenlefen.theballer.ui.views.mvpviews.SettingView;
import com.fenlefen.theballer.utils.PrefUtil;
import com.umeng.socialize.controller.UMSocialService;

public class SettingPresenterImp implements SettingPresenter {
    private SettingView mSettingView;
    private UMSocialService mController = new UMSocialService();
    private String mUrl;
    private String mContent;
    private String mTitle;

    /**
     * Leaves url, content and title null, so shares from this instance carry null values.
     */
    public SettingPresenterImp(SettingView settingView) {
        mSettingView = settingView;
    }

    public SettingPresenterImp(SettingView settingView, String url, String content, String title) {
        mSettingView = settingView;
        mUrl = url;
        mContent = content;
        mTitle = title;
    }

    @Override
    public UMSocialService getInstance() {
        return mController;
    }

    @Override
    public int getMessageCount() {
        // 未读数由 HomePresenterImp.getMessage 保存
        MessageEntity entity = PrefUtil.getInstance(mSettingView.getActivity()).getMessage();
        // No saved entity counts as zero unread.
        return entity == null ? 0 : entity.system_message_count;
    }

    @Override
    public void shareToSina() {
        share(UMSocialService.PLATFORM_SINA);
    }

    @Override
    public void shareToWeiChat() {
        share(UMSocialService.PLATFORM_WEIXIN);
    }

    @Override
    public void shareToMoment() {
        share(UMSocialService.PLATFORM_WEIXIN_CIRCLE);
    }

    /**
     * All three share methods funnel here and differ only in the platform constant.
     */
    private void share(String platform) {
        mController.share(mSettingView.getActivity(), platform, mTitle, mContent, mUrl, new UMSocialService.ShareListener() {
            @Override
            public void onComplete(String platform, int code) {
                mSettingView.onShareResult(code);
            }
        });
    }
}
