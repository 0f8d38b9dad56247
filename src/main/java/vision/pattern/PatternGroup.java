/*
 * Identifies a group of counts found on one row, with its start and end stored as two points at
 * that row's height.
 */
package vision.pattern;

import com.google.zxing.ResultPoint;

public final class PatternGroup {
    public final int[] groupCounts;
    public final ResultPoint[] groupRanges;
    public final int groupId;

    public PatternGroup(int groupId, int[] groupCounts, int start, int end, int row) {
        this.groupId = groupId;
        this.groupCounts = groupCounts;
        this.groupRanges = new ResultPoint[]{new ResultPoint((float) start, (float) row), new ResultPoint((float) end, (float) row)};
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PatternGroup)) {
            return false;
        }
        PatternGroup patternGroup = (PatternGroup) obj;
        // Only groupId decides equality and the hash, so two groups with different counts or
        // ranges but the same id are equal.
        return this.groupId == patternGroup.groupId;
    }

    @Override
    public final int hashCode() {
        return this.groupId;
    }
}
