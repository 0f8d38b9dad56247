package app.flags;

public final class BitFilter {
    /**
     * Values with bit 2 or 8 set are default scope. Plain filters admit them and negated filters
     * never do.
     */
    private static final int MASK_DEFAULT = 0xA;
    private final boolean negated;
    private final int includeMask;
    private final int excludeMask;

    private BitFilter(boolean negated, int includeMask, int excludeMask) {
        this.negated = negated;
        this.includeMask = includeMask;
        this.excludeMask = excludeMask;
    }

    /** Creates a non-negated filter. */
    public static BitFilter include(int includeMask, int excludeMask) {
        return new BitFilter(false, includeMask, excludeMask);
    }

    /** Creates a negated filter; it admits only values sharing bits with {@code excludeMask}. */
    public static BitFilter exclude(int includeMask, int excludeMask) {
        return new BitFilter(true, includeMask, excludeMask);
    }

    public final boolean isNegated() {
        return negated;
    }

    /**
     * Returns true when {@code value} is admitted by this filter.
     */
    public final boolean matches(int value) {
        if (!appliesTo(value)) return false;
        if (negated) {
            // A negated filter with a non-positive excludeMask admits nothing.
            if (excludeMask <= 0 || (value & excludeMask) == 0) return false;
        } else {
            boolean hasOverlap = (value & MASK_DEFAULT) != 0;
            if (!hasOverlap) {
                // Outside default scope, a plain filter needs a bit shared with excludeMask. With
                // no excludeMask it needs exactly the value 16.
                if (excludeMask > 0 ? (value & excludeMask) == 0 : value != 16) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when {@code value} falls into this filter's scope. Values outside
     * the scope are never admitted by {@link #matches(int)}.
     */
    public final boolean appliesTo(int value) {
        if ((value & MASK_DEFAULT) != 0) {
            return !negated; // negated filter does NOT apply to default-scope values
        }
        // A non-positive includeMask puts no limit on scope.
        return includeMask <= 0 || (value & includeMask) != 0;
    }
}
