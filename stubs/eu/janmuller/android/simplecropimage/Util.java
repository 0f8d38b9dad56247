// Stand-in for simple-crop-image (eu.janmuller.android.simplecropimage; not served by any registry),
// written from its callers: turns a bitmap by the given degrees.
package eu.janmuller.android.simplecropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Util {
    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
