package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import me.dm7.barcodescanner.core.DisplayUtils;

import gk.ScanResultRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import com.google.zxing.common.HybridBinarizer;

/**
 * View that decodes barcodes from camera preview frames and posts each found result to the main
 * thread.
 */
public class ZXingScannerView extends BarcodeScannerView
{
    /**
     * Default format list of 17 formats, used whenever no list was given through setFormats.
     */
    public static final ArrayList Q;
    public MultiFormatReader N;
    public List O;
    public ResultHandler P;

    static 
    {
        Q = new ArrayList();
        Q.add(BarcodeFormat.AZTEC);
        Q.add(BarcodeFormat.CODABAR);
        Q.add(BarcodeFormat.CODE_39);
        Q.add(BarcodeFormat.CODE_93);
        Q.add(BarcodeFormat.CODE_128);
        Q.add(BarcodeFormat.DATA_MATRIX);
        Q.add(BarcodeFormat.EAN_8);
        Q.add(BarcodeFormat.EAN_13);
        Q.add(BarcodeFormat.ITF);
        Q.add(BarcodeFormat.MAXICODE);
        Q.add(BarcodeFormat.PDF_417);
        Q.add(BarcodeFormat.QR_CODE);
        Q.add(BarcodeFormat.RSS_14);
        Q.add(BarcodeFormat.RSS_EXPANDED);
        Q.add(BarcodeFormat.UPC_A);
        Q.add(BarcodeFormat.UPC_E);
        Q.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    public ZXingScannerView(Context context)
    {
        super(context);
        e();
    }

    public ZXingScannerView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        e();
    }

    /**
     * Crops the preview frame to the framing rect and returns null when that cannot be done. The
     * scaled rect is computed once and kept by getFramingRectInPreview. While the framing rect is null or the view has
     * zero size, nothing is kept, so a later frame tries again.
     */
    public final PlanarYUVLuminanceSource d(int previewWidth, int previewHeight, byte[] data)
    {
        Rect rect = getFramingRectInPreview(previewWidth, previewHeight);

        if (rect == null) {
            return null;
        }

            // A rect that falls outside the frame makes the constructor throw, which is turned
            // into null so the caller asks for another frame.
            try {
                return new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, rect.left, rect.top,
                        rect.width(), rect.height(), false);
            } catch (Exception e) {
                return null;
            }
    }

    /**
     * Rebuilds the reader with the current formats as the POSSIBLE_FORMATS hint. It must run again
     * after every format change, or the old hint stays in use.
     */
    public final void e()
    {
        EnumMap enummap;
        enummap = new EnumMap(DecodeHintType.class);
        enummap.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        N = new MultiFormatReader();
        N.setHints(enummap);
    }

    /**
     * A null O means the defaults in Q apply.
     */
    public Collection<BarcodeFormat> getFormats()
    {
        if(O == null)
        {
            return Q;
        } else
        {
            return O;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera)
    {
        // With no handler the frame is dropped and no further frame is requested here.
        if (P == null) return;
        try {
            android.hardware.Camera.Size previewSize = camera.getParameters().getPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;
            // Width and height are swapped for an odd number of rotation steps so that the crop
            // matches the rotated data.
            if(DisplayUtils.getScreenOrientation(getContext()) == 1)
            {
                int rotationCount = getRotationCount();
                if(rotationCount == 1 || rotationCount == 3)
                {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
                android.hardware.Camera.Size size1 = camera.getParameters().getPreviewSize();
                int frameWidth = size1.width;
                int frameHeight = size1.height;
                int frameRotationCount = getRotationCount();
                if(frameRotationCount == 1 || frameRotationCount == 3)
                {
                    // rotate the frame data by 90 degrees per rotation step
                    byte[] rotated = data;
                    // Each step turns the first width*height bytes a quarter turn. Pixel (x, y)
                    // moves to row x, column frameHeight - 1 - y: in a 4x2 frame, (0, 0) lands at
                    // index 0 * 2 + 2 - 0 - 1 = 1. The dimensions swap after each step so the next
                    // step indexes the turned layout. Bytes past width*height stay zero in the new
                    // buffer.
                    for(int step = 0; step < frameRotationCount; step++)
                    {
                        byte[] buffer = new byte[rotated.length];
                        for(int y = 0; y < frameHeight; y++)
                        {
                            for(int x = 0; x < frameWidth; x++)
                                buffer[x * frameHeight + (frameHeight - y) - 1] = rotated[y * frameWidth + x];

                        }

                        rotated = buffer;
                        int swap = frameWidth;
                        frameWidth = frameHeight;
                        frameHeight = swap;
                    }

                    data = rotated;
                }
            }
            PlanarYUVLuminanceSource _temp = d(width, height, data);
            if (_temp == null) {
                // The crop failed, so the next frame is requested instead of giving up.
                camera.setOneShotPreviewCallback(this);
                return;
            }

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(_temp));

            Result scanResult = null;

            try {
                scanResult = N.decodeWithState(bitmap);
            } catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException ex) {
                scanResult = null;
            } finally {
                // Reset after every attempt so reader state never carries into the next decode.
                N.reset();
            }

            // retry with inverted colors
            if (scanResult == null) {
                // Second pass over the same crop with light and dark swapped, for codes printed
                // light on dark.
                InvertedLuminanceSource invertedSource = new InvertedLuminanceSource(_temp);
                bitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));
                try {
                    scanResult = N.decodeWithState(bitmap);
                } catch (NotFoundException re) {
                    scanResult = null;
                } finally {
                    N.reset();
                }
            }

            final Result rawResult = scanResult;
            // The result is handed over on the main looper. On a miss the next single frame is
            // requested, so scanning continues one frame at a time.
            if (rawResult != null)
                new Handler(Looper.getMainLooper()).post(
                        new ScanResultRunnable(this, rawResult)
                );
            else
                camera.setOneShotPreviewCallback(this);

        } catch (RuntimeException e) {
            // After a logged failure no new frame is requested here.
            Log.e("ZXingScannerView", e.toString(), e);
        }
    }

    /**
     * Passing null goes back to the defaults in Q. The reader is rebuilt at once.
     */
    public void setFormats(List<BarcodeFormat> list)
    {
        O = list;
        e();
    }

    public interface ResultHandler
    {
        void handleResult(Result rawResult);
    }

    /**
     * Setting null makes onPreviewFrame ignore every frame.
     */
    public void setResultHandler(ResultHandler scanresulthandler)
    {
        P = scanresulthandler;
    }
}
