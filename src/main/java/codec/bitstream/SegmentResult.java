package codec.bitstream;

/**
 * The outcome of one pass in a mode: terminated is set when an end mark closed the field, and
 * result then holds what was read.
 */
public final class SegmentResult
{
    public final DecodeResult result;
    public final boolean terminated;

    public SegmentResult(boolean terminated)
    {
        this(null, terminated);
    }

    public SegmentResult(DecodeResult result, boolean terminated)
    {
        this.result = result;
        this.terminated = terminated;
    }
}
