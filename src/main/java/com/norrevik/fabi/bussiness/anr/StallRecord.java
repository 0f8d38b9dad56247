/*
 * Holds one stall with its stacks stored as pipe-separated strings, which Gson can write and read.
 * The two static methods convert between those strings and StackTraceElement arrays, and
 * toStackTraceElements reverses the format that toStrings writes.
 */
package com.norrevik.fabi.bussiness.anr;

import com.google.gson.annotations.SerializedName;

/**
 * On-disk form of one main-thread stall. The SerializedName names are the stored format, so renaming them
 * stops existing files from loading.
 */
public final class StallRecord {
    /**
     * Values of liveFlag. AnrRecovery reports only STATE_NONE records as ended, and for
     * STATE_ACTIVE it logs without raising an error.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ENDED = 2;

    @SerializedName("pid")
    public int processId;
    @SerializedName("startWall")
    public long startWallMs;
    @SerializedName("lastWall")
    public long lastWallMs;
    @SerializedName("ms")
    public long durationMs;
    @SerializedName("first")
    public String[] firstStack;
    @SerializedName("last")
    public String[] lastStack;
    @SerializedName("anr")
    public int anrCount;
    @SerializedName("reason")
    public String reason;
    @SerializedName("ams")
    public String amsState;
    @SerializedName("screen")
    public String screenState;
    @SerializedName("live")
    public int liveFlag;

    /**
     * Parses entries of the form class|method|file|line, such as a.Foo|bar|Foo.java|42. An empty
     * or missing class or method becomes ?, an empty file becomes null, and a missing or
     * non-numeric line becomes -1. A null array yields an empty one.
     */
    public static StackTraceElement[] toStackTraceElements(String[] encoded) {
        if (encoded == null) {
            return new StackTraceElement[0];
        }
        StackTraceElement[] out = new StackTraceElement[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            String s = encoded[i];
            String[] parts = s == null ? new String[0] : s.split("\\|", 4);
            String className = parts.length > 0 && !parts[0].isEmpty() ? parts[0] : "?";
            String method = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : "?";
            String file = parts.length > 2 && !parts[2].isEmpty() ? parts[2] : null;
            int line;
            try {
                line = parts.length > 3 ? Integer.parseInt(parts[3]) : -1;
            } catch (NumberFormatException e) {
                line = -1;
            }
            out[i] = new StackTraceElement(className, method, file, line);
        }
        return out;
    }

    /**
     * Keeps at most limit frames and writes a null file as an empty field, so the round trip
     * restores null. A null frame is written as ?|?||-1.
     */
    public static String[] toStrings(StackTraceElement[] frames, int limit) {
        if (frames == null) {
            return new String[0];
        }
        int count = Math.min(frames.length, limit);
        String[] out = new String[count];
        for (int i = 0; i < count; i++) {
            StackTraceElement f = frames[i];
            out[i] = f == null ? "?|?||-1"
                    : f.getClassName() + "|" + f.getMethodName() + "|"
                    + (f.getFileName() == null ? "" : f.getFileName()) + "|"
                    + f.getLineNumber();
        }
        return out;
    }
}
