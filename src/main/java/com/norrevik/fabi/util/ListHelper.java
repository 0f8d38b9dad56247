package com.norrevik.fabi.util;

import java.util.List;

/**
 * Positional access counted from the end of a list or string.
 */
public final class ListHelper {

    private ListHelper() {
    }

    /**
     * The element n places from the end: 1 is the last one.
     */
    public static Object getFromEnd(List list, int n) {
        return list.get(list.size() - n);
    }

    /**
     * The text from start, with the last dropEnd characters left off.
     */
    public static String substringOf(int dropEnd, int start, String text) {
        return text.substring(start, text.length() - dropEnd);
    }
}
