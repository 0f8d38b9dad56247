package codec.bitstream;

/**
 * One decoded character and the bit position after it. '$' stands for the end mark.
 */
public final class DecodedChar
{
    public final int nextIndex;
    public final char value;

    public DecodedChar(int nextIndex, char value)
    {
        this.nextIndex = nextIndex;
        this.value = value;
    }
}
