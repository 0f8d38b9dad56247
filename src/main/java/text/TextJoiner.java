package text;

/**
 * The app's string building helpers: each joins its parts in order, as StringBuilder.append
 * would.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    /** A new builder holding the parts, for more to be appended. */
    public static StringBuilder join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** The parts as one string. */
    public static String concat(Object... parts) {
        return join(parts).toString();
    }

    /** Appends the parts to the builder and returns its whole text. */
    public static String appendAndBuild(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** The length a text of the given length reaches once a separator and the line are added. */
    public static int measureAppend(int length, int separatorLength, String line) {
        return length + separatorLength + line.length();
    }
}
