package scan.finder;

/**
 * Only selects the public constructors of FinderPatternFinder's comparators; callers pass null.
 */
public final class ComparatorTag
{

    private ComparatorTag()
    {
    }
}
