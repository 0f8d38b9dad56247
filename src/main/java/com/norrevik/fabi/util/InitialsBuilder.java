/*
 * Builds initials from the first character of each space-separated word, passes them through
 * KeyboardUtils.normalize, then upper- or lower-cases them.
 */
package com.norrevik.fabi.util;

public class InitialsBuilder {
    public static String toInitials(String s) {
        String res = "";
        String inString = s;
        if (inString == null || inString.equals("")) {
            // A null or empty name falls back to "iPos" instead of giving an empty result.
            inString = "iPos";
        }
        String[] arr = inString.split(" ");
        for (int i = 0; i < arr.length; i++) {
            String word = arr[i];
            // Repeated spaces give empty tokens from split, and these are skipped; for "ban  an"
            // the letters are "ba".
            if (word.length() > 0) {
                res = res + word.substring(0, 1);
            }
        }
        res = KeyboardUtils.normalize(res);
        return res.toUpperCase();
    }
    public static String toLowerInitials(String s) {
        String res = "";
        String inString = s;
        if (inString == null || inString.equals("")) {
            return "";
        }
        String[] arr = inString.split(" ");
        for (int i = 0; i < arr.length; i++) {
            String word = arr[i];
            if (word.length() > 0) {
                res = res + word.substring(0, 1);
            }
        }
        res = KeyboardUtils.normalize(res);
        return res.toLowerCase();
    }
}
