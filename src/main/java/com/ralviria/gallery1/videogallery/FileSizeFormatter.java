package com.ralviria.gallery1.videogallery;

import java.util.Locale;

public class FileSizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB"};

    /**
     * Bytes below 1024 stay in B; larger sizes take the largest unit up to GB that keeps the value
     * at 1 or more, with two decimals: 2048 gives "2.00 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
    }
}
