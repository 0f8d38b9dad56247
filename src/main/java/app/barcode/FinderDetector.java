/*
 * Locates a start marker and an end marker in a binarised image by matching rows of black and
 * white runs against fixed relative widths. decode searches for GUARD_WIDTHS from the top-left
 * corner, then searches for STOP_WIDTHS starting at the top-right corner of that match. It merges
 * both sets of four corners into one eight-point array. findVertices finds the top and bottom rows
 * holding a pattern, findPattern finds the pattern's column span on a single row, and
 * patternMismatch scores run lengths against the expected widths. All methods are static and share
 * no state.
 */
package app.barcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;

public final class FinderDetector {
    /**
     * ODD_INDEX_MAP puts the guard corners (top-left, top-right, bottom-left, bottom-right) into
     * slots 0, 4, 1, 5, and EVEN_INDEX_MAP puts the stop corners into slots 6, 2, 7, 3. Slots 0 to
     * 3 therefore hold the guard's left edge and the stop's right edge, and slots 4 to 7 hold the
     * two inner edges.
     */
    public static final int[] ODD_INDEX_MAP = {0, 4, 1, 5};
    public static final int[] EVEN_INDEX_MAP = {6, 2, 7, 3};
    /**
     * Relative widths of alternating runs, starting with black; the guard pattern spans 17 modules
     * and the stop pattern 18.
     */
    public static final int[] GUARD_WIDTHS = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] STOP_WIDTHS = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    private FinderDetector() {
    }

    public static ArrayList decode(BitMatrix bitMatrix) {
        int startRow;
        int startColumn;
        ArrayList arrayList = new ArrayList();
        int height = bitMatrix.getHeight();
        // A matrix with no rows yields an empty list.
        if (height <= 0) {
            return arrayList;
        }
        int width = bitMatrix.getWidth();
        ResultPoint[] vertices = new ResultPoint[8];
        ResultPoint[] guardVertices = findVertices(bitMatrix, height, width, 0, 0, GUARD_WIDTHS);
        for (int index = 0; index < 4; index++) {
            vertices[ODD_INDEX_MAP[index]] = guardVertices[index];
        }
        // The stop search starts at the guard's top-right point, so it only covers rows from the
        // guard's top down and columns from its right end; without a guard match it starts at the
        // origin.
        if (vertices[4] != null) {
            startColumn = (int) vertices[4].getX();
            startRow = (int) vertices[4].getY();
        } else {
            startRow = 0;
            startColumn = 0;
        }
        ResultPoint[] stopVertices = findVertices(bitMatrix, height, width, startRow, startColumn, STOP_WIDTHS);
        for (int index = 0; index < 4; index++) {
            vertices[EVEN_INDEX_MAP[index]] = stopVertices[index];
        }
        // At most one candidate is returned, and only when the guard top-left or the stop
        // bottom-right corner exists; findVertices sets all four corners of a match or none.
        if (vertices[0] != null || vertices[3] != null) {
            arrayList.add(vertices);
        }
        return arrayList;
    }

    public static int[] findPattern(BitMatrix bitMatrix, int column, int row, int width, int[] pattern, int[] counters) {
        int nextPosition;
        Arrays.fill(counters, 0, counters.length, 0);
        int drift = 0;
        // Backs up at most three pixels while on black, so a scan that starts inside the first
        // black run still measures that run from near its left edge.
        while (bitMatrix.get(column, row) && column > 0 && drift < 3) {
            drift++;
            column--;
        }
        int length = pattern.length;
        int start = column;
        int position = 0;
        boolean white = false;
        while (column < width) {
            // A pixel either extends the current run (black while white is false) or starts the
            // next run; if the first pixel is white, run 0 stays at zero.
            if (bitMatrix.get(column, row) ^ white) {
                counters[position] = counters[position] + 1;
            } else {
                // Once every run is filled and the colour changes again, the window is tested; on
                // failure it slides right by one black-white pair: the first two runs are dropped,
                // start moves past them, and counting continues in the second-to-last slot.
                if (position == length - 1) {
                    // 0.42 is the highest accepted average deviation per pixel returned by
                    // patternMismatch.
                    if (patternMismatch(counters, pattern) < 0.42f) {
                        return new int[]{start, column};
                    }
                    start += counters[0] + counters[1];
                    int shifted = length - 2;
                    System.arraycopy(counters, 2, counters, 0, shifted);
                    counters[shifted] = 0;
                    counters[length - 1] = 0;
                    nextPosition = position - 1;
                } else {
                    nextPosition = position + 1;
                }
                counters[nextPosition] = 1;
                white = !white;
                position = nextPosition;
            }
            column++;
        }
        // At the right edge the open last run is tested too, so a pattern touching the border is
        // reported as ending at the final column.
        if (position != length - 1 || patternMismatch(counters, pattern) >= 0.42f) {
            return null;
        }
        return new int[]{start, column - 1};
    }

    public static ResultPoint[] findVertices(BitMatrix bitMatrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        ResultPoint[] vertices = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        // Rows are sampled every 5 rows until one matches, and the inner loop then climbs one row
        // at a time to find the true top edge.
        int row = startRow;
        int firstRow;
        boolean found = false;
        while (true) {
            if (row >= height) {
                firstRow = row;
                break;
            }
            int[] range = findPattern(bitMatrix, startColumn, row, width, pattern, counters);
            if (range != null) {
                // Walk upwards while the rows above still contain the pattern
                while (true) {
                    firstRow = row;
                    if (firstRow <= 0) {
                        break;
                    }
                    row = firstRow - 1;
                    int[] upperRange = findPattern(bitMatrix, startColumn, row, width, pattern, counters);
                    if (upperRange == null) {
                        break;
                    }
                    range = upperRange;
                }
                vertices[0] = new ResultPoint(range[0], firstRow);
                vertices[1] = new ResultPoint(range[1], firstRow);
                found = true;
                break;
            }
            row += 5;
        }
        // When nothing matched, firstRow is at least height, so the span check below leaves every
        // vertex null.
        int lastRow = firstRow + 1;
        if (found) {
            int[] previousRange = {(int) vertices[0].getX(), (int) vertices[1].getX()};
            int skippedRows = 0;
            for (; lastRow < height; lastRow++) {
                // Each row is searched from the previous match's start column, and a row counts
                // only if both ends lie within 4 pixels of the previous match, so the tracked span
                // may drift slowly.
                int[] range = findPattern(bitMatrix, previousRange[0], lastRow, width, pattern, counters);
                if (range == null || Math.abs(previousRange[0] - range[0]) >= 5 || Math.abs(previousRange[1] - range[1]) >= 5) {
                    // Gaps are tolerated; the scan stops at the 27th consecutive rejected row or
                    // at the bottom of the image.
                    if (skippedRows > 25) {
                        break;
                    }
                    skippedRows++;
                } else {
                    previousRange = range;
                    skippedRows = 0;
                }
            }
            // Steps back over the trailing rejected rows: a match at row 40 followed by 27
            // rejections breaks at row 67 with skippedRows 26, and 67 - 27 = 40.
            lastRow -= skippedRows + 1;
            vertices[2] = new ResultPoint(previousRange[0], lastRow);
            vertices[3] = new ResultPoint(previousRange[1], lastRow);
        }
        // Matches spanning fewer than 10 rows from top to bottom are discarded as a whole.
        if (lastRow - firstRow < 10) {
            for (int index = 0; index < 4; index++) {
                vertices[index] = null;
            }
        }
        return vertices;
    }

    public static float patternMismatch(int[] counters, int[] pattern) {
        int length = counters.length;
        int index = 0;
        int total = 0;
        int patternTotal = 0;
        for (int position = 0; position < length; position++) {
            total += counters[position];
            patternTotal += pattern[position];
        }
        // Fewer pixels than modules would mean a module narrower than one pixel, so such runs are
        // rejected.
        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        }
        float moduleWidth = (float) total / patternTotal;
        float maxDeviation = 0.8f * moduleWidth;
        float deviationSum = 0.0f;
        while (index < length) {
            float deviation = counters[index] - (pattern[index] * moduleWidth);
            if (deviation < 0.0f) {
                deviation = -deviation;
            }
            // A run may differ from its expected width by at most 0.8 module; for example, pattern
            // {8,1,1,1,1,1,1,3} with runs {17,2,2,2,2,2,2,5} gives a module of 2 and deviations of
            // 1 and 1, for a score of 2/34 ≈ 0.06.
            if (deviation > maxDeviation) {
                return Float.POSITIVE_INFINITY;
            }
            deviationSum += deviation;
            index++;
        }
        return deviationSum / total;
    }
}
