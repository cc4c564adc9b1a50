// Stand-in for the Umeng social SDK's sharing and sign-in service: no platform is reachable here,
// so share() and login() answer their listeners with CODE_NOT_AVAILABLE.
package com.umeng.socialize.controller;

import android.app.Activity;

public class UMSocialService {
    public static final String PLATFORM_SINA = "sina";
    public static final String PLATFORM_WEIXIN = "weixin";
    public static final String PLATFORM_WEIXIN_CIRCLE = "weixin_circle";
    public static final int CODE_NOT_AVAILABLE = 40000;

    public interface ShareListener {
        void onComplete(String platform, int code);
    }

    /** A sign-in's answer: the account details on success, else the platform and a code. */
    public interface LoginListener {
        void onComplete(String openId, String accessToken, String nickname, String profileImageUrl);

        void onError(String platform, int code);
    }

    private SocializeConfig mConfig = new SocializeConfig();

    public UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void share(Activity activity, String platform, String title, String content, String url, ShareListener listener) {
        listener.onComplete(platform, CODE_NOT_AVAILABLE);
    }

    public void login(Activity activity, String platform, LoginListener listener) {
        listener.onError(platform, CODE_NOT_AVAILABLE);
    }
}
