package com.fenlefen.theballer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.fenlefen.theballer.R;

/**
 * 设备与尺寸相关工具
 */
public class DeviceUtil {

    /**
     * The manifest's versionName, or "" if the package cannot be read.
     */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A dimen resource in pixels.
     */
    public static int getDimentionFromResource(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * A quarter of the screen width in pixels.
     */
    public static int getQuoterWithOfScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    /**
     * Status bar plus action bar height in pixels.
     */
    public static int getTitleBarHeight(Activity activity) {
        int statusBar = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBar = activity.getResources().getDimensionPixelSize(resId);
        }
        TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        return statusBar + TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
    }
}
