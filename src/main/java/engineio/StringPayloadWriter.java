package engineio;

/**
 * Writes encoded packets into a string payload.
 *
 * <p>Only for String payload.
 */

public final class StringPayloadWriter implements AppLogger {

    public final StringBuilder builder;
    public final boolean noSeparator;

    public StringPayloadWriter(StringBuilder builder, boolean noSeparator) {
        this.builder = builder;
        this.noSeparator = noSeparator;
    }

    @Override
    public final void write(Object arg) {
        final String s = (String)arg;
        builder.append(s);
        // Packets are separated by the ASCII Record Separator character (0x1E)
        if (!noSeparator) {
            builder.append('\u001e');
        }
    }
}
