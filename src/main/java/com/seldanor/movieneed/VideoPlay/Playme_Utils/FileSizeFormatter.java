package com.seldanor.movieneed.VideoPlay.Playme_Utils;

import java.util.Locale;

/**
 * Turns a byte count into a short readable size, e.g. 1536 into "1.5 KB".
 */
public class FileSizeFormatter {

    /**
     * @param si true counts in steps of 1000, false in steps of 1024
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), "KMGTPE".charAt(exp - 1));
    }
}
