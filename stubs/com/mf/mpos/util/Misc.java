// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// Small helpers: sleeping and converting between bytes and hex text.
package com.mf.mpos.util;

public class Misc {
    public static void Sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String hex2asc(byte[] data) {
        return data == null ? null : hex2asc(data, data.length * 2, 0);
    }

    /** Writes the first len hex digits of data, two per byte, upper case. */
    public static String hex2asc(byte[] data, int len, int mode) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            int b = data[i / 2] & 0xff;
            sb.append(Character.toUpperCase(Character.forDigit(i % 2 == 0 ? b >> 4 : b & 0x0f, 16)));
        }
        return sb.toString();
    }

    public static byte[] asc2hex(String text) {
        return asc2hex(text, 0, text.length(), 0);
    }

    public static byte[] asc2hex(String text, int len, int mode) {
        return asc2hex(text, 0, len, mode);
    }

    /** Reads len hex digits of text from offset into (len + 1) / 2 bytes; an odd last digit is the high half. */
    public static byte[] asc2hex(String text, int offset, int len, int mode) {
        byte[] out = new byte[(len + 1) / 2];
        for (int i = 0; i < len; i++) {
            int digit = Character.digit(text.charAt(offset + i), 16) & 0x0f;
            out[i / 2] |= (byte) (i % 2 == 0 ? digit << 4 : digit);
        }
        return out;
    }
}
