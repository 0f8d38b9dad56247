/*
 * Decodes an Aztec symbol from a binarized image with the ZXing detector and decoder. It reads the
 * symbol in normal orientation first and tries a mirrored reading only when that fails. The
 * one-argument decode forwards to the hinted form with no hints. The hinted form reports each
 * corner point to an optional callback hint. It then wraps the text, raw bytes, bit count and
 * points in a Result stamped with the current time, adding byte segments and error-correction
 * level as metadata when present.
 */
package reader.aztec;

import java.util.List;
import java.util.Map;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.aztec.detector.Detector;

import com.google.zxing.common.DecoderResult;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return decode(image, null);
    }

    @Override
    public void reset() {
        // do nothing
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        // One detector over the image's black matrix serves both passes; only the mirror flag
        // given to detect differs.
        Detector detector = new Detector(image.getBlackMatrix());
        AztecDetectorResult aztecResult = null;
        // The first pass's failure is kept in ex (NotFoundException) or nfe (FormatException)
        // rather than thrown, so the mirrored attempt can still succeed.
        NotFoundException ex = null;
        FormatException nfe = null;
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        try {
            aztecResult = detector.detect(false);
            points = aztecResult.getPoints();
            decoderResult = new Decoder().decode(aztecResult);
        } catch (NotFoundException e) {
            ex = e;
        } catch (FormatException e) {
            nfe = e;
        }
        // The mirror pass overwrites aztecResult and points, so the returned points come from
        // whichever pass decoded.
        if (decoderResult == null) {
            // Try again in mirror mode.
            try {
                aztecResult = detector.detect(true);
                points = aztecResult.getPoints();
                decoderResult = new Decoder().decode(aztecResult);
            } catch (NotFoundException | FormatException e) {
                // When both passes fail, the first pass's exception wins over the mirror pass's;
                // the mirror exception surfaces only if the first pass stored none.
                if (ex != null) {
                    throw ex;
                } else if (nfe != null) {
                    throw nfe;
                } else {
                    throw e;
                }
            }
        }

        if (hints != null) {
            // The hint value must be a ResultPointCallback, or the cast below throws
            // ClassCastException.
            Object resultPointCallback = hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            // A supplied result point callback is told of each found point.
            if (resultPointCallback != null) {
                for (ResultPoint point : points) {
                    ((ResultPointCallback) resultPointCallback).foundPossibleResultPoint(point);
                }
            }
        }

        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                decoderResult.getNumBits(),
                points,
                BarcodeFormat.AZTEC,
                System.currentTimeMillis());

        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            ResultMetadataType type = ResultMetadataType.BYTE_SEGMENTS;
            result.putMetadata(type, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            ResultMetadataType type = ResultMetadataType.ERROR_CORRECTION_LEVEL;
            result.putMetadata(type, ecLevel);
        }

        return result;
    }
}
