/*
 * Classifies the active connection as an int code and derives availability from it. checkNetWork
 * returns 0 with no active network, 1 for ethernet, 2 for wifi, 3 or 4 for mobile depending on
 * getNetworkMode, and 0 for any other type. netWorkAvailable is therefore true for codes 1 to 4.
 */
package com.fenlefen.theballer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * Any code above 0 counts, so a mobile link that getNetworkMode rejects (code 4) still reports
     * as available.
     */
    public static boolean netWorkAvailable(Context context) {
        return checkNetWork(context) > 0;
    }

    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission in the manifest.
     */
    public static int checkNetWork(Context context) {
        int netFlag = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();

        if (mobNetInfoActivity != null) {
            int netType = mobNetInfoActivity.getType();
            switch (netType) {
                case ConnectivityManager.TYPE_ETHERNET:
                    netFlag = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Example: an LTE connection gives 3, while an EDGE connection, which is not
                    // in the list below, gives 4.
                    if (getNetworkMode(context)) {
                        netFlag = 3;
                    } else {
                        netFlag = 4;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netFlag = 2;
                    break;
            }
        } else {
            netFlag = 0;
        }
        return netFlag;
    }

    /**
     * Returns true for the ten listed mobile network types, LTE included; any other type, unknown
     * included, gives false.
     */
    public static boolean getNetworkMode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean is3G = false;
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                is3G = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                is3G = true;
                break;
        }
        return is3G;

    }

}
