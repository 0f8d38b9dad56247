package com.melritor.driver;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Bitmap helpers of the printer drivers: scaling to the print width and packing pixels into 1-bit
 * rows of (width + 7) / 8 bytes, most significant bit first.
 */
public class BitmapConvertUtil {

    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int maxWidth) {
        return decodeSampledBitmapFromBitmap(bitmap, maxWidth, Integer.MAX_VALUE);
    }

    /**
     * Scales down to fit maxWidth x maxHeight, keeping the aspect ratio. A bitmap that already fits
     * is returned as it is.
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Raster rows for ESC/POS and ZPL: a set bit prints a dot. */
    public static byte[] convert(Bitmap bitmap) {
        return pack(bitmap, true);
    }

    /** Rows for TSC label printers, where a set bit is white, so a blank label is all 0xFF. */
    public static byte[] convert2Fixed(Bitmap bitmap) {
        return pack(bitmap, false);
    }

    /** Deflates the data and returns it Base64 encoded on one line. */
    public static String zlibCompress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A pixel is dark when it is mostly opaque and its luminance is below half. */
    private static byte[] pack(Bitmap bitmap, boolean darkIsSet) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] out = new byte[rowBytes * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < rowBytes * 8; x++) {
                boolean dark = false;
                if (x < width) {
                    int pixel = row[x];
                    int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                    dark = Color.alpha(pixel) >= 128 && luminance < 128;
                }
                if (dark == darkIsSet) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
