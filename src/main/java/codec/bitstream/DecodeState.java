package codec.bitstream;

/**
 * Where CodeUtil is in the bit stream and which mode it reads in. Decoding starts numeric.
 */
public final class DecodeState
{
    public int pos;
    public Mode mode = Mode.NUMERIC;

    public enum Mode
    {
        NUMERIC, ALPHA, ISO_IEC_646
    }
}
