package com.melritor.driver.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * ESC/POS commands of 80 mm receipt printers.
 */
public class DataForSendToPrinterPos80 {

    /**
     * The bitmap as one "GS v 0" raster command. A bitmap wider than width dots is scaled down to
     * it; a narrower one is placed on a white strip of that width by align.
     *
     * @param m raster mode: 0 normal, 1 double width, 2 double height, 3 quadruple
     */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType type, BitmapToByteData.AlignType align, int width) {
        Bitmap image = bitmap;
        if (width > 0 && image.getWidth() > width) {
            image = Bitmap.createScaledBitmap(image, width, Math.max(1, image.getHeight() * width / image.getWidth()), true);
        } else if (width > image.getWidth() && align != BitmapToByteData.AlignType.Left) {
            Bitmap strip = Bitmap.createBitmap(width, image.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(strip);
            canvas.drawColor(Color.WHITE);
            int left = align == BitmapToByteData.AlignType.Center ? (width - image.getWidth()) / 2 : width - image.getWidth();
            canvas.drawBitmap(image, left, 0, null);
            image = strip;
        }
        return gsV0(m, (image.getWidth() + 7) / 8, image.getHeight(), BitmapToByteData.toBytes(image, type, true));
    }

    /** "GS v 0 m xL xH yL yH" followed by the rows. */
    static byte[] gsV0(int m, int rowBytes, int height, byte[] data) {
        byte[] cmd = new byte[8 + data.length];
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) m;
        cmd[4] = (byte) (rowBytes % 256);
        cmd[5] = (byte) (rowBytes / 256);
        cmd[6] = (byte) (height % 256);
        cmd[7] = (byte) (height / 256);
        System.arraycopy(data, 0, cmd, 8, data.length);
        return cmd;
    }
}
