/*
 * Point that also records its PatternGroup and a mutable hit counter starting at zero.
 */
package vision.pattern;

public final class CenterPoint extends Point {
    public final PatternGroup group;
    public int hitCount;

    public CenterPoint(int x, int y, PatternGroup patternGroup) {
        super(x, y);
        this.group = patternGroup;
    }
}
