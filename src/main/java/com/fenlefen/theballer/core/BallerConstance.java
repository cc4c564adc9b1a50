/*
 * Compile-time constants: relative cache folder paths built on one shared root, and four debug
 * switches, all set to false.
 */
package com.fenlefen.theballer.core;

public class BallerConstance {
    public static final String APP_CACHE_DIR = ".FenleFen/";
    /**
     * Both cache paths are relative and end in a slash, so a file name can be appended directly.
     */
    public static final String CACHE_DIR_VOICE_MESSAGE = APP_CACHE_DIR + "VoiceMessageCache/";
    public static final String CACHE_DIR_DOWNLOAD = APP_CACHE_DIR + "DownloadCache/";
    /**
     * 是否打印log
     */
    public static final boolean DEBUG_LOG = false;

    public static final boolean DEBUG_ACTIVITIES = false;
    /**
     * 是否是开发环境
     */
    public static final boolean DEBUG_APP = false;

    public static final boolean DEBUG_SERVER = false;

}
