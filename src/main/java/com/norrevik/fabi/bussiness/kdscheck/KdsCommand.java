/*
 * Parses command text into PING, LIST or UNKNOWN, with an optional device-code target. Input is
 * trimmed first. More than 200 characters gives UNKNOWN, empty text or "ping" gives PING for all
 * devices, and "list" gives LIST. A "ping:" prefix, matched ignoring case, gives PING with the
 * trimmed rest as the target, or null when that rest is blank. Example: " PING: k1 " gives PING
 * with target "k1".
 */
package com.norrevik.fabi.bussiness.kdscheck;

public final class KdsCommand {

    public enum CommandType { PING, LIST, UNKNOWN }

    public static final int MAX_LENGTH = 200;

    public static final String USAGE = "ping | ping:<device_code> | list";

    public final CommandType type;

    public final String target;

    private KdsCommand(CommandType type, String target) {
        this.type = type;
        this.target = target;
    }

    public static KdsCommand parse(String text) {
        String normalized = text == null ? "" : text.trim();
        if (normalized.length() > MAX_LENGTH) {
            return new KdsCommand(CommandType.UNKNOWN, null);
        }
        if (normalized.isEmpty() || normalized.equalsIgnoreCase("ping")) {
            return new KdsCommand(CommandType.PING, null);
        }
        if (normalized.equalsIgnoreCase("list")) {
            return new KdsCommand(CommandType.LIST, null);
        }
        if (normalized.regionMatches(true, 0, "ping:", 0, "ping:".length())) {
            String target = normalized.substring("ping:".length()).trim();
            return new KdsCommand(CommandType.PING, target.isEmpty() ? null : target);
        }
        return new KdsCommand(CommandType.UNKNOWN, null);
    }
}
