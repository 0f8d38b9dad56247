/*
 * Parses log setting text, trimmed and case-insensitive, into a fixed mode and delay. Null or
 * unrecognized text gives INVALID with delay 0.
 */
package com.norrevik.fabi.bussiness.util;

import java.util.Locale;

public final class LogSetting {
    public static final int DEFAULT_ON_DELAY = 120;
    public static final int MIN_DELAY = 5;
    public static final int MAX_DELAY = 240;
    public final LogModeType mode;
    public final int delay;

    private LogSetting(LogModeType mode, int delay) {
        this.mode = mode;
        this.delay = delay;
    }

    public static LogSetting parse(String setting) {
        if (setting == null) return new LogSetting(LogModeType.INVALID, 0);
        String trimmed = setting.trim().toLowerCase(Locale.ROOT);
        switch (trimmed) {
            // "on" on its own uses DEFAULT_ON_DELAY, while "off" and "dump" carry a delay of 0.
            case "on":
                return new LogSetting(LogModeType.ON, DEFAULT_ON_DELAY);
            case "off":
                return new LogSetting(LogModeType.OFF, 0);
            case "dump":
                return new LogSetting(LogModeType.DUMP, 0);
            default: {
                // A total length of 4 to 8 allows up to five characters after "on:", and those are
                // trimmed again, so "on: 30" gives ON with 30.
                if (trimmed.startsWith("on:") && trimmed.length() > 3 && trimmed.length() <= 8) {
                    try {
                        int d = Integer.parseInt(trimmed.substring(3).trim());
                        // The bounds equal MIN_DELAY and MAX_DELAY, so "on:1" gives 5 and "on:999"
                        // gives 240. Non-numeric text falls through to INVALID.
                        int d2 = Math.max(5, Math.min(240, d));
                        return new LogSetting(LogModeType.ON, d2);
                    } catch (NumberFormatException ignored) {
                    }
                }
                return new LogSetting(LogModeType.INVALID, 0);
            }
        }
    }

    public enum LogModeType {ON, DUMP, OFF, INVALID}
}
