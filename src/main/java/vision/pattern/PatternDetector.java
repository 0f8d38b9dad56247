/*
 * Abstract one-dimensional barcode reader base that keeps reusable count, weight and centre arrays
 * and supplies static helpers to adjust counts and test their proportions. decrementMinimum and
 * incrementMaximum change by one the count whose weight is smallest or largest.
 */
package vision.pattern;

import com.google.zxing.oned.OneDReader;

public abstract class PatternDetector extends OneDReader {
    public final int[] finderCounts = new int[4];
    public final int[] scanCounts = new int[8];
    public final float[] finderWeights = new float[4];
    /**
     * Half the length of scanCounts, so four entries.
     */
    public final int[] finderCenters = new int[(this.scanCounts.length / 2)];
    public final float[] scanWeights = new float[4];
    public final int[] scanCenters = new int[(this.scanCounts.length / 2)];

    public static void decrementMinimum(int[] counts, float[] weights) {
        int i = 0;
        float f = weights[0];
        int length = counts.length;
        for (int index = 1; index < length; index++) {
            // The strict comparison makes ties go to the lowest index; weights must be at least as
            // long as counts.
            if (weights[index] < f) {
                f = weights[index];
                i = index;
            }
        }
        counts[i] = counts[i] - 1;
    }

    public static void incrementMaximum(int[] counts, float[] weights) {
        int i = 0;
        float f = weights[0];
        int length = counts.length;
        for (int index = 1; index < length; index++) {
            if (weights[index] > f) {
                f = weights[index];
                i = index;
            }
        }
        counts[i] = counts[i] + 1;
    }

    /** Checks the share of the first two counts and that no count is ten times the smallest. */
    public static boolean isRatioBalanced(int[] counts) {
        // Example: counts {10, 10, 2, 2} give 20/24, about 0.83, inside the range, and 10 < 2 x 10
        // passes; all-zero counts give NaN, which fails the range check.
        float f = ((float) (counts[0] + counts[1])) / ((float) (counts[2] + counts[0] + counts[1] + counts[3]));
        if (f >= 0.7916667f && f <= 0.89285713f) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int count : counts) {
                if (count > max) {
                    max = count;
                }
                if (count < min) {
                    min = count;
                }
            }
            if (max < min * 10) {
                return true;
            }
        }
        return false;
    }
}
