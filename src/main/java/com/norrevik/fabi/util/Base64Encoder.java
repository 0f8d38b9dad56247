/*
 * Encodes a byte array as Base64 text using the URL-safe alphabet, where '-' and '_' replace '+'
 * and '/', and emits no '=' padding.
 */
package com.norrevik.fabi.util;

public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static final int FLAGS = 0;
    private static final char[] ALPHABET
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    public static String encode(byte[] in) {
        // Capacity rounds up to whole 4-char groups, so 5 bytes reserve 8 chars, though only 7 are
        // written because there is no padding.
        StringBuilder out = new StringBuilder((in.length + 2) / 3 * 4);
        int i;
        for (i = 0; i + 3 <= in.length; i += 3) {
            int n = (in[i] & 0xFF) << 16 | (in[i + 1] & 0xFF) << 8 | (in[i + 2] & 0xFF);
            out.append(ALPHABET[(n >> 18) & 63]);
            out.append(ALPHABET[(n >> 12) & 63]);
            out.append(ALPHABET[(n >> 6) & 63]);
            out.append(ALPHABET[n & 63]);
        }
        // One leftover byte yields 2 chars and two leftover bytes yield 3, so 4 input bytes encode
        // to 6 chars.
        switch (in.length - i) {
            case 1:
                int n = (in[i] & 0xFF) << 16;
                out.append(ALPHABET[(n >> 18) & 63]);
                out.append(ALPHABET[(n >> 12) & 63]);
                break;
            case 2:
                n = (in[i] & 0xFF) << 16 | (in[i + 1] & 0xFF) << 8;
                out.append(ALPHABET[(n >> 18) & 63]);
                out.append(ALPHABET[(n >> 12) & 63]);
                out.append(ALPHABET[(n >> 6) & 63]);
                break;
        }
        return out.toString();
    }
}
