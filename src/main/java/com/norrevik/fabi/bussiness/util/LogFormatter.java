/*
 * Static helpers that turn strings into short text for log lines.
 */
package com.norrevik.fabi.bussiness.util;

public final class LogFormatter {
    static final int MAX_LENGTH = 200;

    private LogFormatter() {
    }

    /**
     * Null gives "(null)". Only '\n' becomes a space before trimming. Text longer than MAX_LENGTH
     * keeps its first 200 characters and gets "…" appended.
     */
    public static String truncateForLog(String message) {
        if (message == null) return "(null)";
        String oneLine = message.replace('\n', ' ').trim();
        if (oneLine.length() <= MAX_LENGTH) return oneLine;
        return oneLine.substring(0, MAX_LENGTH) + "…";
    }

    public static String formatCommandOk(String command) {
        // A null command shows as empty quotes.
        String safe = command == null ? "" : command.trim();
        return "📥 lệnh \"" + safe + "\" OK · ";
    }
}
