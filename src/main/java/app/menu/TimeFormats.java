/*
 * Holds three shared English-locale date formats and turns the time elapsed since a base moment
 * into a bracketed hours:minutes:seconds string.
 */
package app.menu;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class TimeFormats {
    public static final SimpleDateFormat compactDateFormat;
    public static final SimpleDateFormat slashDateFormat;
    public static final SimpleDateFormat dateTimeFormat;

    static {
        Locale en = Locale.ENGLISH;
        compactDateFormat = new SimpleDateFormat("yyyyMMdd", en);
        slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", en);
        dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", en);
    }

    public static String formatElapsed(long baseTime) {
        // The base is in milliseconds and is truncated to whole seconds. For example, 3,725,000 ms
        // elapsed gives 3725 s, which formats as "[01:02:05]". Hours never wrap, so 100 hours
        // shows as "[100:00:00]".
        long elapsed = (System.currentTimeMillis() - baseTime) / 1000L;
        return "[" + padZero(elapsed / 60L / 60L) + ":" + padZero((elapsed / 60L) % 60L) + ":" + padZero(elapsed % 60L) + "]";
    }

    /**
     * Only values below 10 get a leading zero, so 7 becomes "07" while 42 stays "42".
     */
    public static String padZero(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
