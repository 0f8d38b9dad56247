package com.norrevik.fabi.util;

import java.util.regex.Pattern;

/**
 * Input patterns for codes typed in the management forms.
 */
public final class ValidationUtil {
    /** Letters, digits, underscore and hyphen only; an empty code matches too. */
    public static final Pattern CODE_PATTERN = Pattern.compile("^[a-zA-Z0-9_-]*$");

    private ValidationUtil() {
    }
}
