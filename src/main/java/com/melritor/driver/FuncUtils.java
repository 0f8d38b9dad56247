package com.melritor.driver;

/**
 * Hex text of printer data.
 */
public class FuncUtils {

    /**
     * Upper-case hex bytes separated by spaces, e.g. {0x1B, 0x40} gives "1B 40".
     */
    public static String ByteArrToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
