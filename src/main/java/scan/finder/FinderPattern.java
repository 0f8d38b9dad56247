package scan.finder;

/**
 * A finder-pattern center: where it lies, its estimated module size and how many times it was
 * seen.
 */
public final class FinderPattern
{

    public final float x;
    public final float y;
    public final float estimatedModuleSize;
    public final int count;

    public FinderPattern(float x, float y, float estimatedModuleSize)
    {
        this(x, y, estimatedModuleSize, 1);
    }

    public FinderPattern(float x, float y, float estimatedModuleSize, int count)
    {
        this.x = x;
        this.y = y;
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }

    /**
     * Averages a new sighting at row i, column j into this center, weighted by the sightings so
     * far, and counts it.
     */
    public FinderPattern combineEstimate(float i, float j, float newModuleSize)
    {
        int combinedCount = count + 1;
        float combinedX = (count * x + j) / combinedCount;
        float combinedY = (count * y + i) / combinedCount;
        float combinedModuleSize = (count * estimatedModuleSize + newModuleSize) / combinedCount;
        return new FinderPattern(combinedX, combinedY, combinedModuleSize, combinedCount);
    }
}
