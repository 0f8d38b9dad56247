/*
 * Integer counting helpers: a binomial coefficient, and a rank that counts, under width limits,
 * how many width sequences with the same sum come before a given one.
 */
package vision.pattern;

public final class MathUtils {
    private MathUtils() {
    }

    /** Number of ways to choose r out of n, dividing as it multiplies to keep values small. */
    public static int binomial(int n, int r) {
        int minDenom;
        // Taking the larger of r and n - r as maxDenom leaves the fewest factors to multiply; for
        // example binomial(5, 2) multiplies by 5 and 4 while dividing by 1 and 2, giving 5, then
        // 10.
        int maxDenom = n - r;
        if (maxDenom > r) {
            minDenom = r;
        } else {
            minDenom = maxDenom;
            maxDenom = r;
        }
        int divisor = 1;
        int result = 1;
        while (n > maxDenom) {
            result *= n;
            if (divisor <= minDenom) {
                result /= divisor;
                divisor++;
            }
            n--;
        }
        while (divisor <= minDenom) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /** Counts the width sequences ordered before the given one, limited by the maximum width. */
    public static int countSequences(int[] widths, int maxWidth, boolean noNarrow) {
        int total = 0;
        for (int width : widths) {
            total += width;
        }
        int length = widths.length;
        int index = 0;
        int value = 0;
        int narrowMask = 0;
        while (index < length - 1) {
            int bit = 1 << index;
            narrowMask |= bit;
            int width;
            for (width = 1; width < widths[index]; width++) {
                int remaining = total - width;
                int elements = length - index;
                // Sequences that keep the earlier widths and put the trial width here: C(remaining
                // - 1, elements - 2) ways to split the rest into positive widths.
                int count = binomial(remaining - 1, elements - 2);
                // narrowMask is zero only when no earlier width was 1 and the trial width is above
                // 1.
                if (noNarrow && narrowMask == 0 && remaining - (elements - 1) >= elements - 1) {
                    count -= binomial(remaining - elements, elements - 2);
                }
                if (elements - 1 > 1) {
                    int excess = 0;
                    // Removes splits where some later element exceeds maxWidth, scaled by the
                    // number of later positions.
                    for (int largest = remaining - (elements - 2); largest > maxWidth; largest--) {
                        excess += binomial(remaining - largest - 1, elements - 3);
                    }
                    count -= excess * ((length - 1) - index);
                } else if (remaining > maxWidth) {
                    count--;
                }
                // Example: widths {2, 1} with a large maxWidth count one earlier sequence, {1, 2}.
                value += count;
                narrowMask = (bit ^ -1) & narrowMask;
            }
            total -= width;
            index++;
        }
        return value;
    }
}
