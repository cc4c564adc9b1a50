// Stand-in for the Umeng push SDK's notification click handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {
    public abstract void launchApp(Context context, UMessage msg);

    public abstract void openActivity(Context context, UMessage msg);

    public abstract void dealWithCustomAction(Context context, UMessage msg);
}
