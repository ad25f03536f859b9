/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively over all files, and clearing deletes everything beneath each directory but keeps the
 * directories themselves. A null directory, such as a missing external cache, counts as empty and
 * is skipped.
 */
package com.renbevo.vapp.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Size and clearing of the app's internal and external cache directories. */
public class DataCleanManager {

    private static final String[] UNITS = {"KB", "MB", "GB"};

    /** Total cache size, e.g. "12.3KB" or "1.05MB"; exactly "0k" when there is nothing. */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size == 0) {
            return "0k";
        }
        // Example: 1,101,005 bytes is 1075.2 KB, which is at least 1024, so one more division
        // gives 1.05 and the unit MB.
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB, so larger sizes stay in GB, e.g. 2048 GB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Rounds half up to two places, then drops trailing zeros: 12.2998 gives "12.3", and 500
        // bytes gives "0.49KB".
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + UNITS[unit];
    }

    /** Deletes everything inside both cache directories (the directories stay). */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so its length counts; an unlistable directory
        // counts as its own length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // The contents go first, so a subdirectory is already empty when its own delete runs.
            child.delete();
        }
    }
}
