package bitdata;

/**
 * A fixed run of size bits, packed 32 to an int with bit 0 lowest.
 */
public final class AmountCalculator
{
    public final int[] words;
    public final int size;

    public AmountCalculator(int[] words, int size)
    {
        this.words = words;
        this.size = size;
    }

    public boolean bitAt(int i)
    {
        return (words[i / 32] & (1 << (i & 31))) != 0;
    }
}
