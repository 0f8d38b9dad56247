package util.id;

import java.util.Date;
import java.util.HashMap;

import text.TextJoiner;

/**
 * IdGenerator is a utility class to generate non-incremental, but ascending ids
 */
public final class IdGenerator {
    private IdGenerator() {}
    /**
     * Base-64 digit set; a digit's value is its index here.
     */
    public static final char[]     alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz}~".toCharArray();
    public static final int        alphabetLength = alphabet.length;
    public static final HashMap    digitIndex = new HashMap(alphabetLength);  // Maps each digit to its index
    static {
        for (int i = 0; i < alphabetLength; i++) {
            digitIndex.put(alphabet[i], i);
        }
    }

    public static String   lastId;
    public static int      sequence = 0;

    /**
     * Encodes the given number into a string using the {@link IdGenerator} alphabet.
     * @param num the number to encode
     * @return encoded value
     */
    public static String encode( long num ) {
        StringBuilder sb = new StringBuilder();
        do {
            // Digits are produced least significant first and inserted at the front. For example,
            // 100 = 1*64 + 36 encodes as "1a". num must be non-negative, because a negative
            // remainder is an invalid index. The do-while makes 0 encode as "0".
            int i = (int)(num % alphabetLength);
            sb.insert( 0, alphabet[i] );

            num /= alphabetLength;
        } while (num > 0);

        return sb.toString();
    }

    /**
     * Generate an ID string
     * @return the encoded current time, followed by a period and an encoded sequence number when
     * called again within the same millisecond.
     */
    public static String next() {
        long currentMillis = new Date().getTime();
        String strMillis = encode(currentMillis);

        // Within the same millisecond, ".0", ".1" and so on are appended, so repeated ids stay
        // distinct.
        if (strMillis.equals(lastId)) {
            return TextJoiner.join( strMillis, ".").append(encode( sequence++)).toString();
        } else {
            // A new millisecond restarts the suffix count.
            sequence = 0;
            lastId = strMillis;
            return strMillis;
        }
    }
}
