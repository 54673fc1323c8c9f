/*
 * Turns a count of seconds into text, leaving out leading units that are zero.
 */
package com.g2806.soulsteal.util;

public final class DurationFormatter {
    private DurationFormatter() {
    }

    /**
     * 3725 gives "1h 2m 5s", 65 gives "1m 5s" and 5 gives "5s".
     */
    public static String formatSeconds(long totalSeconds) {
        long hours = totalSeconds / 3600L;
        // Minutes are taken after whole hours, so 3725 gives 2 minutes, not 62.
        long minutes = totalSeconds % 3600L / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return hours + "h " + minutes + "m " + seconds + "s";
        }
        // 0 gives "0s".
        return minutes > 0 ? minutes + "m " + seconds + "s" : seconds + "s";
    }
}
