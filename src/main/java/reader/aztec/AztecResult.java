/*
 * Extends DetectorResult, which holds the sampled bit matrix and points, with an Aztec symbol's
 * compact flag, data block count and layer count as public final fields.
 */
package reader.aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecResult extends DetectorResult {
    public final int layers;
    public final int dataBlocks;
    public final boolean compact;

    public AztecResult(BitMatrix matrix, ResultPoint[] points, boolean compact, int dataBlocks, int layers) {
        super(matrix, points);
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
    }
}
