/*
 * Takes the first three array entries, in order, as top-left, top-right and bottom-left; a shorter
 * array throws.
 */
package scan.finder;

public final class FinderPatternInfo
{

    public final FinderPattern topLeft;
    public final FinderPattern topRight;
    public final FinderPattern bottomLeft;

    public FinderPatternInfo(FinderPattern patterns[])
    {
        topLeft = patterns[0];
        topRight = patterns[1];
        bottomLeft = patterns[2];
    }
}
