// Stand-in for the Umeng update SDK: there is no update service here, the setting is only kept.
package com.umeng.update;

public class UmengUpdateAgent {
    private static boolean sUpdateCheck;

    public static void setUpdateCheckConfig(boolean check) {
        sUpdateCheck = check;
    }
}
