package codec.bitstream;

/**
 * A decoded digit pair and the bit position after it. A digit of 10 stands for the end mark.
 */
public final class DecodedNumeric
{
    public final int nextIndex;
    public final int firstDigit;
    public final int secondDigit;

    public DecodedNumeric(int nextIndex, int firstDigit, int secondDigit)
    {
        this.nextIndex = nextIndex;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }
}
