package codec.bitstream;

/**
 * What one decodeSegment call read: the bit position reached, the text, and, when hasValue is
 * set, a digit left over after a numeric end mark.
 */
public final class DecodeResult
{
    public final int nextIndex;
    public final String text;
    public final boolean hasValue;
    public final int value;

    public DecodeResult(int nextIndex, String text)
    {
        this.nextIndex = nextIndex;
        this.text = text;
        this.hasValue = false;
        this.value = 0;
    }

    public DecodeResult(int nextIndex, String text, int value)
    {
        this.nextIndex = nextIndex;
        this.text = text;
        this.hasValue = true;
        this.value = value;
    }
}
