/*
 * Bundles a bit matrix with a list of ResultPoint arrays, keeping both references exactly as the
 * constructor receives them.
 */
package app.barcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectionResult {
    public final BitMatrix matrix;
    public final List candidates;

    public DetectionResult(BitMatrix bitMatrix, List<ResultPoint[]> list) {
        this.matrix = bitMatrix;
        this.candidates = list;
    }
}
