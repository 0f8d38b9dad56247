package com.melritor.driver.util;

import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;

/**
 * TSPL commands of TSC-compatible label printers.
 */
public class DataForSendToPrinterTSC {

    /** Clears the image buffer. */
    public static byte[] cls() {
        return "CLS\r\n".getBytes(StandardCharsets.US_ASCII);
    }

    /** Label width and height in millimetres. */
    public static byte[] sizeBymm(String width, String height) {
        return ("SIZE " + width + " mm," + height + " mm\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Gap between labels and its offset, in millimetres. */
    public static byte[] gapBymm(String gap, String offset) {
        return ("GAP " + gap + " mm," + offset + " mm\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Draws the bitmap at x, y (dots). mode 0 overwrites, 1 ORs and 2 XORs with what is already in
     * the buffer.
     */
    public static byte[] bitmap(String x, String y, int mode, Bitmap bitmap, BitmapToByteData.BmpType type) {
        int rowBytes = (bitmap.getWidth() + 7) / 8;
        byte[] head = ("BITMAP " + x + "," + y + "," + rowBytes + "," + bitmap.getHeight() + "," + mode + ",")
                .getBytes(StandardCharsets.US_ASCII);
        byte[] data = BitmapToByteData.toBytes(bitmap, type, false);
        byte[] cmd = new byte[head.length + data.length + 2];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(data, 0, cmd, head.length, data.length);
        cmd[cmd.length - 2] = '\r';
        cmd[cmd.length - 1] = '\n';
        return cmd;
    }
}
