package strings;

import android.util.Log;

/**
 * String helpers that do more than join their parts (those are in text.TextJoiner).
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The value between the prefix and the suffix, e.g. " <b>20</b>". */
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** The two counts in the order given, e.g. ": <b>3</b>/8" for (3, 8). */
    public static String wrapRatio(int first, int second, String prefix, String middle, String suffix) {
        return prefix + first + middle + second + suffix;
    }

    /** The text from start without its last count characters, e.g. (1, 0, "a,b,") gives "a,b". */
    public static String cutTail(int count, int start, String text) {
        return text.substring(start, text.length() - count);
    }

    public static void logInt(int value, String message, String tag) {
        Log.d(tag, message + value);
    }
}
