package com.melritor.driver.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into 1-bit rows of (width + 7) / 8 bytes, most significant bit first.
 */
public class BitmapToByteData {

    /** Threshold cuts each pixel at half luminance; Dithering spreads the error (Floyd–Steinberg). */
    public enum BmpType {
        Dithering, Threshold
    }

    /** Where the image sits when it is narrower than the print width. */
    public enum AlignType {
        Left, Center, Right
    }

    /**
     * @param darkIsSet true for ESC/POS rasters, where a set bit prints a dot; false for TSC
     *                  bitmaps, where a set bit is white
     */
    static byte[] toBytes(Bitmap bitmap, BmpType type, boolean darkIsSet) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] gray = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // transparent pixels count as white paper
            gray[i] = Color.alpha(p) < 128 ? 255 : (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
        }
        byte[] out = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < rowBytes * 8; x++) {
                boolean dark = false;
                if (x < width) {
                    int i = y * width + x;
                    int old = gray[i];
                    dark = old < 128;
                    if (type == BmpType.Dithering) {
                        int err = old - (dark ? 0 : 255);
                        if (x + 1 < width) gray[i + 1] += err * 7 / 16;
                        if (y + 1 < height) {
                            if (x > 0) gray[i + width - 1] += err * 3 / 16;
                            gray[i + width] += err * 5 / 16;
                            if (x + 1 < width) gray[i + width + 1] += err / 16;
                        }
                    }
                }
                if (dark == darkIsSet) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
