// Stand-in for the Umeng push SDK's agent: no push service is reachable here, it only keeps the click handler.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private boolean mDebugMode;
    private UmengNotificationClickHandler mHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mHandler;
    }
}
