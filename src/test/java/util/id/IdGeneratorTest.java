package util.id;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Ids of later milliseconds sort after those of earlier ones. */
public class IdGeneratorTest {

    @Test
    public void idsOfLaterMillisecondsSortAfterEarlierOnes() {
        long millis = 1_700_000_000_000L;
        millis += 61 - millis % 64; // the last digit is the last letter, 'z'
        String z = IdGenerator.encode(millis);
        String next = IdGenerator.encode(millis + 1);
        String last = IdGenerator.encode(millis + 2);
        assertTrue(z + " < " + next, z.compareTo(next) < 0);
        assertTrue(next + " < " + last, next.compareTo(last) < 0);
    }
}
