/*
 * Confirms and collects candidate QR finder-pattern centers in a zxing BitMatrix. A caller that
 * has found five row runs in a rough 1:1:3:1:1 ratio passes them to handlePossibleCenter. It
 * re-measures through the candidate vertically, horizontally and, for pure barcodes, diagonally,
 * using the shared crossCheckStates buffer, then merges the result into possibleCenters or appends
 * it. hasConsistentCenters judges whether enough confirmed centers agree in module size, and the
 * two comparators order centers by confirmation count and by closeness to a target module size.
 */
package scan.finder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.ResultPointCallback;

public class FinderPatternFinder
{

    /**
     * image.get(x, y) is true for a dark module; every scan below passes the column first, then
     * the row.
     */
    public final BitMatrix image;
    /**
     * FinderPattern candidates in the order first found; an entry is replaced in place when a new
     * measurement merges into it.
     */
    public final ArrayList possibleCenters;
    public boolean found;
    /**
     * Five-slot scratch buffer reused by every cross-check pass and zeroed through
     * resetCrossCheckStates.
     */
    public final int crossCheckStates[];

    public FinderPatternFinder(BitMatrix image)
    {
        this(image, ((ResultPointCallback) (null)));
    }

    // The callback is accepted but not kept.
    public FinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback)
    {
        this.image = image;
        possibleCenters = new ArrayList();
        crossCheckStates = new int[5];
    }

    /**
     * Returns the middle of run 2, given the position just past run 4. Example: counts [1,1,3,1,1]
     * ending at 10 give 10 - 1 - 1 - 1.5 = 6.5, the middle of pixels 5 to 7.
     */
    public static float centerFromEnd(int stateCount[], int end)
    {
        return (end - stateCount[4] - stateCount[3]) - (float)stateCount[2] / 2F;
    }

    // True when the five counts are close to the 1:1:3:1:1 ratio of a finder pattern.
    public static boolean foundPatternCross(int stateCount[])
    {
        // Each run must be non-empty and the total at least 7, one pixel per module. The outer
        // runs may differ from the module size by under half a module, and the center run from
        // three modules by under one and a half. Examples: [2,2,6,2,2] gives module 2 and passes;
        // [3,1,3,1,1] gives module 9/7 ≈ 1.29 and fails, because |1.29 - 3| is not below 0.64.
        int totalModuleSize = 0;
        for(int i = 0; i < 5; i++)
        {
            int count = stateCount[i];
            if(count == 0)
                return false;
            totalModuleSize += count;
        }

        if(totalModuleSize < 7)
            return false;
        float moduleSize = (float)totalModuleSize / 7F;
        float maxVariance = moduleSize / 2.0F;
        return Math.abs(moduleSize - (float)stateCount[0]) < maxVariance && Math.abs(moduleSize - (float)stateCount[1]) < maxVariance && Math.abs((3F * moduleSize) - (float)stateCount[2]) < 3F * maxVariance && Math.abs(moduleSize - (float)stateCount[3]) < maxVariance && Math.abs(moduleSize - (float)stateCount[4]) < maxVariance;
    }

    // Cross-checks a candidate vertically, then horizontally and, for pure barcodes, diagonally;
    // a confirmed center is merged into a nearby known one or added as a new one.
    public final boolean handlePossibleCenter(int stateCount[], int i, int j, boolean pureBarcode)
    {
        // stateCountTotal is the horizontal pattern width; the later passes compare their own
        // totals against it.
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        // The horizontal center becomes the column for the vertical pass; j is the position just
        // past the last run.
        int centerJ = (int)centerFromEnd(stateCount, j);
        // The outer runs in each pass are capped near the width of the horizontal center run, and
        // a run that reaches the cap rejects the candidate.
        int maxCount = stateCount[2];
        int maxI = image.getHeight();
        int maxJ = image.getWidth();
        int crossCheck[] = resetCrossCheckStates();
        // NaN marks a failed pass; any rejection inside a pass leaves it NaN and the method
        // returns false.
        float centerRow = Float.NaN;
        float centerColumn = Float.NaN;
        int row;
        // Vertical pass: walk up from row i counting the dark center, then the light ring, then
        // the outer dark ring, then walk down from i + 1 the same way.
        for(row = i; row >= 0 && image.get(centerJ, row); row--)
            crossCheck[2]++;

        // Reaching the top edge while still in the center run rejects the candidate, since no ring
        // lies above it.
        if(row >= 0)
        {
            for(; row >= 0 && !image.get(centerJ, row); row--)
            {
                if(crossCheck[1] > maxCount)
                    break;
                crossCheck[1]++;
            }
            if(row >= 0 && crossCheck[1] <= maxCount)
            {
                for(; row >= 0 && image.get(centerJ, row); row--)
                {
                    if(crossCheck[0] > maxCount)
                        break;
                    crossCheck[0]++;
                }
                if(crossCheck[0] <= maxCount)
                {
                    for(row = i + 1; row < maxI && image.get(centerJ, row); row++)
                        crossCheck[2]++;

                    if(row != maxI)
                    {
                        for(; row < maxI && !image.get(centerJ, row); row++)
                        {
                            if(crossCheck[3] >= maxCount)
                                break;
                            crossCheck[3]++;
                        }
                        if(row != maxI && crossCheck[3] < maxCount)
                        {
                            for(; row < maxI && image.get(centerJ, row); row++)
                            {
                                if(crossCheck[4] >= maxCount)
                                    break;
                                crossCheck[4]++;
                            }
                            // The vertical total must be within 40% of the horizontal one (5 ×
                            // difference < 2 × total); with a total of 14, a difference of up to 5
                            // passes.
                            if(crossCheck[4] < maxCount && Math.abs((crossCheck[0] + crossCheck[1] + crossCheck[2] + crossCheck[3] + crossCheck[4]) - stateCountTotal) * 5 < stateCountTotal * 2 && foundPatternCross(crossCheck))
                                centerRow = centerFromEnd(crossCheck, row);
                        }
                    }
                }
            }
        }
        if(Float.isNaN(centerRow))
            return false;

        // The horizontal pass re-measures along the row of the vertical center, starting at
        // centerJ, to refine the column.
        int rowIndex = (int)centerRow;
        maxCount = stateCount[2];
        crossCheck = resetCrossCheckStates();
        int column;
        for(column = centerJ; column >= 0 && image.get(column, rowIndex); column--)
            crossCheck[2]++;

        if(column >= 0)
        {
            for(; column >= 0 && !image.get(column, rowIndex); column--)
            {
                if(crossCheck[1] > maxCount)
                    break;
                crossCheck[1]++;
            }
            if(column >= 0 && crossCheck[1] <= maxCount)
            {
                for(; column >= 0 && image.get(column, rowIndex); column--)
                {
                    if(crossCheck[0] > maxCount)
                        break;
                    crossCheck[0]++;
                }
                if(crossCheck[0] <= maxCount)
                {
                    for(column = centerJ + 1; column < maxJ && image.get(column, rowIndex); column++)
                        crossCheck[2]++;

                    if(column != maxJ)
                    {
                        for(; column < maxJ && !image.get(column, rowIndex); column++)
                        {
                            if(crossCheck[3] >= maxCount)
                                break;
                            crossCheck[3]++;
                        }
                        if(column != maxJ && crossCheck[3] < maxCount)
                        {
                            for(; column < maxJ && image.get(column, rowIndex); column++)
                            {
                                if(crossCheck[4] >= maxCount)
                                    break;
                                crossCheck[4]++;
                            }
                            // The tolerance here is tighter, 20% (5 × difference < total): with a
                            // total of 14, only a difference of up to 2 passes.
                            if(crossCheck[4] < maxCount && Math.abs((crossCheck[0] + crossCheck[1] + crossCheck[2] + crossCheck[3] + crossCheck[4]) - stateCountTotal) * 5 < stateCountTotal && foundPatternCross(crossCheck))
                                centerColumn = centerFromEnd(crossCheck, column);
                        }
                    }
                }
            }
        }
        if(Float.isNaN(centerColumn))
            return false;

        // The diagonal pass walks from the refined center toward the top-left, then toward the
        // bottom-right. Reaching any image edge while still in the center or ring runs rejects the
        // candidate.
        if(pureBarcode)
        {
            int columnIndex = (int)centerColumn;
            maxCount = stateCount[2];
            crossCheck = resetCrossCheckStates();
            int offset;
            for(offset = 0; rowIndex >= offset && columnIndex >= offset && image.get(columnIndex - offset, rowIndex - offset); offset++)
                crossCheck[2]++;

            if(rowIndex < offset || columnIndex < offset)
                return false;
            for(; rowIndex >= offset && columnIndex >= offset && !image.get(columnIndex - offset, rowIndex - offset); offset++)
            {
                if(crossCheck[1] > maxCount)
                    break;
                crossCheck[1]++;
            }

            if(rowIndex < offset || columnIndex < offset || crossCheck[1] > maxCount)
                return false;
            for(; rowIndex >= offset && columnIndex >= offset && image.get(columnIndex - offset, rowIndex - offset); offset++)
            {
                if(crossCheck[0] > maxCount)
                    break;
                crossCheck[0]++;
            }

            if(crossCheck[0] > maxCount)
                return false;
            for(offset = 1; rowIndex + offset < maxI && columnIndex + offset < maxJ && image.get(columnIndex + offset, rowIndex + offset); offset++)
                crossCheck[2]++;

            if(rowIndex + offset >= maxI || columnIndex + offset >= maxJ)
                return false;
            for(; rowIndex + offset < maxI && columnIndex + offset < maxJ && !image.get(columnIndex + offset, rowIndex + offset); offset++)
            {
                if(crossCheck[3] >= maxCount)
                    break;
                crossCheck[3]++;
            }

            if(rowIndex + offset >= maxI || columnIndex + offset >= maxJ || crossCheck[3] >= maxCount)
                return false;
            for(; rowIndex + offset < maxI && columnIndex + offset < maxJ && image.get(columnIndex + offset, rowIndex + offset); offset++)
            {
                if(crossCheck[4] >= maxCount)
                    break;
                crossCheck[4]++;
            }

            // The diagonal total must differ from the horizontal total by less than twice that
            // total, and the counts must also pass the ratio check.
            if(crossCheck[4] >= maxCount || Math.abs((crossCheck[0] + crossCheck[1] + crossCheck[2] + crossCheck[3] + crossCheck[4]) - stateCountTotal) >= stateCountTotal * 2 || !foundPatternCross(crossCheck))
                return false;
        }
        // Module size assumes the horizontal width spans 7 modules; a total of 14 gives 2.0.
        float estimatedModuleSize = (float)stateCountTotal / 7F;
        // A new center replaces a known one via combineEstimate when it lies within one module
        // size in both axes and the two module sizes differ by at most 1 or at most the known
        // size; otherwise it is appended. Example: a new center at column 100.5, row 50.5 with
        // size 2.0 merges with a known one at (101, 51) with size 2.2.
        for(int index = 0; index < possibleCenters.size(); index++)
        {
            FinderPattern finderPattern = (FinderPattern)possibleCenters.get(index);
            float moduleSize = finderPattern.estimatedModuleSize;
            if(Math.abs(centerRow - finderPattern.y) <= estimatedModuleSize && Math.abs(centerColumn - finderPattern.x) <= estimatedModuleSize)
            {
                float difference = Math.abs(estimatedModuleSize - moduleSize);
                if(difference <= 1.0F || difference <= moduleSize)
                {
                    possibleCenters.set(index, finderPattern.combineEstimate(centerRow, centerColumn, estimatedModuleSize));
                    // Merging and appending both return true, so the result does not tell which
                    // one happened.
                    return true;
                }
            }
        }

        possibleCenters.add(new FinderPattern(centerColumn, centerRow, estimatedModuleSize));
        return true;
    }

    /**
     * Needs at least three centers seen twice or more (count of 2 or more); with fewer it returns
     * false at once.
     */
    public final boolean hasConsistentCenters()
    {
        ArrayList centers = possibleCenters;
        int size = centers.size();
        float totalDeviation = 0.0F;
        int confirmedCount = 0;
        float totalModuleSize = 0.0F;
        for(Iterator iterator = centers.iterator(); iterator.hasNext();)
        {
            FinderPattern finderPattern = (FinderPattern)iterator.next();
            if(finderPattern.count >= 2)
            {
                confirmedCount++;
                totalModuleSize += finderPattern.estimatedModuleSize;
            }
        }

        if(confirmedCount < 3)
            return false;
        float average = totalModuleSize / (float)size;
        // Deviation is summed over every center, including those seen once, and must stay within
        // 5% of the confirmed centers' total module size.
        for(Iterator iterator1 = centers.iterator(); iterator1.hasNext();)
        {
            FinderPattern finderPattern1 = (FinderPattern)iterator1.next();
            totalDeviation += Math.abs(finderPattern1.estimatedModuleSize - average);
        }

        return totalDeviation <= 0.05F * totalModuleSize;
    }

    /**
     * Returns the shared array itself, so any reference a caller holds is zeroed by the next
     * reset; handlePossibleCenter therefore resets before each pass.
     */
    public final int[] resetCrossCheckStates()
    {
        crossCheckStates[0] = 0;
        crossCheckStates[1] = 0;
        crossCheckStates[2] = 0;
        crossCheckStates[3] = 0;
        crossCheckStates[4] = 0;
        return crossCheckStates;
    }

    /**
     * Sorts higher count first; on equal counts, the module size nearer targetSize comes first.
     * The tag argument is not used.
     */
    public static final class CountThenDistanceComparator
        implements Serializable, Comparator
    {

        public final float targetSize;

        public CountThenDistanceComparator(float targetSize, ComparatorTag tag)
        {
            this(targetSize);
        }

        private CountThenDistanceComparator(float targetSize)
        {
            this.targetSize = targetSize;
        }

        @Override
        public final int compare(Object first, Object second)
        {
            FinderPattern firstPattern = (FinderPattern)first;
            FinderPattern secondPattern = (FinderPattern)second;
            if(secondPattern.count != firstPattern.count)
                return secondPattern.count - firstPattern.count;
            float secondDistance = Math.abs(secondPattern.estimatedModuleSize - targetSize);
            float firstDistance = Math.abs(firstPattern.estimatedModuleSize - targetSize);
            // Example: target 2.0 and equal counts, with sizes 2.1 and 3.0, put the 2.1 pattern
            // first.
            if(secondDistance < firstDistance)
                return 1;
            return !(secondDistance != firstDistance) ? 0 : -1;
        }

    }


    /**
     * Sorts the module size farthest from targetSize first; with target 2.0, size 3.0 sorts before
     * 2.1. The tag argument is not used.
     */
    public static final class DistanceComparator
        implements Serializable, Comparator
    {

        public final float targetSize;

        public DistanceComparator(float targetSize, ComparatorTag tag)
        {
            this(targetSize);
        }

        private DistanceComparator(float targetSize)
        {
            this.targetSize = targetSize;
        }

        @Override
        public final int compare(Object first, Object second)
        {
            FinderPattern firstPattern = (FinderPattern)first;
            FinderPattern secondPattern = (FinderPattern)second;
            float secondDistance = Math.abs(secondPattern.estimatedModuleSize - targetSize);
            float firstDistance = Math.abs(firstPattern.estimatedModuleSize - targetSize);
            if(secondDistance < firstDistance)
                return -1;
            return !(secondDistance != firstDistance) ? 0 : 1;
        }

    }

}
