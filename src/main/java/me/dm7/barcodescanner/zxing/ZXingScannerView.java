/*
 * Decodes barcodes from camera preview frames with ZXing and hands a hit to a ScanResultRunnable
 * posted on the main thread. A MultiFormatReader is built in each constructor with the allowed
 * formats as a hint and rebuilt whenever setFormats changes them. For each frame, onPreviewFrame
 * rotates the luminance bytes when the screen is portrait and the rotation count is odd, crops to
 * the framing rect through buildLuminanceSource, tries a normal then a color-inverted decode, and
 * either posts the result or asks the camera for one more frame. Frames are ignored until
 * setResultHandler has supplied a handler.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.content.res.Configuration;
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

public class ZXingScannerView extends BarcodeScannerView
{
    /**
     * Filled once in the static block; getFormats returns this same list instance whenever formats
     * is null.
     */
    public static final ArrayList ALL_FORMATS;
    /**
     * Replaced by every initMultiFormatReader call, so onPreviewFrame always decodes with the
     * reader built for the latest formats.
     */
    public MultiFormatReader multiFormatReader;
    public List formats;
    /**
     * While null, onPreviewFrame returns at once, neither decoding nor requesting another frame.
     */
    public ResultHandler resultHandler;

    static 
    {
        ALL_FORMATS = new ArrayList();
        ALL_FORMATS.add(BarcodeFormat.AZTEC);
        ALL_FORMATS.add(BarcodeFormat.CODABAR);
        ALL_FORMATS.add(BarcodeFormat.CODE_39);
        ALL_FORMATS.add(BarcodeFormat.CODE_93);
        ALL_FORMATS.add(BarcodeFormat.CODE_128);
        ALL_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        ALL_FORMATS.add(BarcodeFormat.EAN_8);
        ALL_FORMATS.add(BarcodeFormat.EAN_13);
        ALL_FORMATS.add(BarcodeFormat.ITF);
        ALL_FORMATS.add(BarcodeFormat.MAXICODE);
        ALL_FORMATS.add(BarcodeFormat.PDF_417);
        ALL_FORMATS.add(BarcodeFormat.QR_CODE);
        ALL_FORMATS.add(BarcodeFormat.RSS_14);
        ALL_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        ALL_FORMATS.add(BarcodeFormat.UPC_A);
        ALL_FORMATS.add(BarcodeFormat.UPC_E);
        ALL_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    public ZXingScannerView(Context context)
    {
        super(context);
        // The reader has to exist before the first frame, since onPreviewFrame uses it without a
        // null check.
        initMultiFormatReader();
    }

    public ZXingScannerView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initMultiFormatReader();
    }

    /**
     * Crops the preview frame to the framing rect and returns null when that cannot be done. The
     * scaled rect is computed once and kept by getFramingRectInPreview. While the framing rect is null or the view has
     * zero size, nothing is kept, so a later frame tries again.
     */
    public final PlanarYUVLuminanceSource buildLuminanceSource(int previewWidth, int previewHeight, byte[] data)
    {
        Rect rect = getFramingRectInPreview(previewWidth, previewHeight);

        if (rect == null) {
            return null;
        }

            // PlanarYUVLuminanceSource throws when the crop rect runs past the frame; that and any
            // other exception turn into null, which onPreviewFrame treats as a frame to skip.
            try {
                return new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, rect.left, rect.top,
                        rect.width(), rect.height(), false);
            } catch (Exception e) {
                return null;
            }
    }

    public final void initMultiFormatReader()
    {
        EnumMap enummap;
        enummap = new EnumMap(DecodeHintType.class);
        // The reader decodes only the formats in this collection; with the default list that is
        // all seventeen added in the static block.
        enummap.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(enummap);
    }

    /**
     * While formats is null, the defaults in ALL_FORMATS apply.
     */
    public Collection<BarcodeFormat> getFormats()
    {
        if(formats == null)
        {
            return ALL_FORMATS;
        } else
        {
            return formats;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera)
    {
        if (resultHandler == null) return;
        try {
            // The preview size is read from the camera parameters on every frame rather than
            // cached.
            android.hardware.Camera.Size previewSize = camera.getParameters().getPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;
            // In landscape the frame is decoded exactly as delivered; rotation applies only to a
            // portrait screen.
            if(DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT)
            {
                int rotationCount = getRotationCount();
                // An odd count swaps width and height so the crop and decoder see the rotated
                // dimensions; even counts leave both unchanged and the bytes unrotated.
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
                    // Each pass turns the Y plane a quarter turn clockwise: pixel (x, y) lands at
                    // row x, column frameHeight - 1 - y. For a frame 4 wide and 2 high, x=3, y=0
                    // goes to 3*2 + 2 - 0 - 1 = 7, the last cell of the new 2-wide, 4-tall image.
                    // Bytes past the Y plane stay zero in the new buffer; the luminance source
                    // reads only the Y plane.
                    for(int step = 0; step < frameRotationCount; step++)
                    {
                        byte[] buffer = new byte[rotated.length];
                        for(int y = 0; y < frameHeight; y++)
                        {
                            for(int x = 0; x < frameWidth; x++)
                                buffer[x * frameHeight + (frameHeight - y) - 1] = rotated[y * frameWidth + x];

                        }

                        rotated = buffer;
                        // Swapping after each pass keeps the dimensions matched to the buffer just
                        // produced, so a second or third pass indexes the rotated image correctly.
                        int swap = frameWidth;
                        frameWidth = frameHeight;
                        frameHeight = swap;
                    }

                    data = rotated;
                }
            }
            // width and height were already swapped to match the rotated data, so the framing rect
            // is mapped in the rotated frame's coordinates.
            PlanarYUVLuminanceSource source = buildLuminanceSource(width, height, data);
            if (source == null) {
                // A one-shot callback delivers only one further frame, so every path that wants
                // scanning to continue re-registers here; a posted result does not.
                camera.setOneShotPreviewCallback(this);
                return;
            }

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            Result scanResult = null;

            try {
                // decodeWithState keeps the hints set in initMultiFormatReader instead of taking
                // new ones per call; the reset in finally clears per-decode state whether decoding
                // succeeded or threw.
                scanResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException ex) {
                scanResult = null;
            } finally {
                multiFormatReader.reset();
            }

            // retry with inverted colors
            if (scanResult == null) {
                // Inverting the luminance lets light-on-dark codes decode. Only NotFoundException
                // is caught on this pass, so a runtime error here reaches the outer catch, which
                // logs it without requesting another frame.
                InvertedLuminanceSource invertedSource = new InvertedLuminanceSource(source);
                bitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));
                try {
                    scanResult = multiFormatReader.decodeWithState(bitmap);
                } catch (NotFoundException re) {
                    scanResult = null;
                } finally {
                    multiFormatReader.reset();
                }
            }

            final Result rawResult = scanResult;
            // The result goes to a ScanResultRunnable posted on the main looper, so that work runs
            // on the main thread rather than inside this camera callback.
            if (rawResult != null)
                new Handler(Looper.getMainLooper()).post(
                        new ScanResultRunnable(this, rawResult)
                );
            else
                camera.setOneShotPreviewCallback(this);

        } catch (RuntimeException e) {
            // Any runtime failure in the frame path is logged and swallowed, and no further frame
            // is requested from here.
            Log.e("ZXingScannerView", e.toString(), e);
        }
    }

    /**
     * Passing null goes back to the defaults in ALL_FORMATS. The reader is rebuilt at once.
     */
    public void setFormats(List<BarcodeFormat> list)
    {
        formats = list;
        initMultiFormatReader();
    }

    public interface ResultHandler
    {
        void handleResult(Result rawResult);
    }

    public void setResultHandler(ResultHandler scanresulthandler)
    {
        resultHandler = scanresulthandler;
    }
}
