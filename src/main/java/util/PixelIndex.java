package util;

/**
 * Index arithmetic for bitmap sampling.
 */
public final class PixelIndex {

    private PixelIndex() {
    }

    /** The source pixel index for sample column x of a row that starts at rowStart. */
    public static int scaledIndex(int x, int srcWidth, int sampleWidth, int rowStart) {
        return rowStart + x * srcWidth / sampleWidth;
    }
}
