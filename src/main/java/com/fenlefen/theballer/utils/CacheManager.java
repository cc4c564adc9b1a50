/*
 * Measures and empties the app's internal cache folder and, when one exists, its external cache
 * folder. Sizes are summed recursively over all files. The total is divided by 1024 per unit until
 * it drops below 1024 or reaches GB, then printed with one decimal.
 */
package com.fenlefen.theballer.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理
 */
public class CacheManager {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * e.g. "1.2MB", "0.0B".
     */
    public static String getTotalCacheSize(Context context) {
        double size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        int i = 0;
        // For example, 1,258,291 bytes divides twice to 1.2 and prints as 1.2MB.
        while (size >= 1024 && i < UNITS.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", size, UNITS[i]);
    }

    /**
     * Empties the cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for a missing or unreadable folder, which then counts as size 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteContents(f);
                }
                // Children are removed first because File.delete fails on a folder that is not
                // empty.
                f.delete();
            }
        }
    }
}
