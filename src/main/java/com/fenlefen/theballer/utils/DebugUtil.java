/*
 * Logging entry points whose bodies are empty, so every call returns without producing output or
 * effects.
 */
package com.fenlefen.theballer.utils;

/**
 * 调试日志工具（当前不输出任何日志）
 *
 */
public class DebugUtil {
    private static final String DEFAULT_TAG = "THE_BALLER";

    public static void out(String tag, String msg) {
    }

    public static void i(String msg) {
    }

    public static void e(String msg) {
    }
}
