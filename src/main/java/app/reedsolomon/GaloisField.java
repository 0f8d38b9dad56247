/*
 * Tabulates powers of 3 modulo 929 and their logs, so multiply and inverse become table lookups;
 * GaloisPoly works over the shared PRIME_929_FIELD.
 */
package app.reedsolomon;

// Galois Field
public final class GaloisField {
    public static final GaloisField PRIME_929_FIELD = new GaloisField(929, 3);

    public final int size;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zero;
    public final GaloisPoly one;

    private GaloisField(int prime, int alpha) {
        this.size = prime;
        this.expTable = new int[prime];
        this.logTable = new int[prime];

        int x = 1;
        for (int i = 0; i < prime; i++) {
            expTable[i] = x;
            x = (x * alpha) % prime;
        }

        // expTable[928] wraps back to 1, so logging only the first prime - 1 powers keeps
        // logTable[1] at 0; logTable[0] stays 0.
        for (int i = 0; i < prime - 1; i++) {
            logTable[expTable[i]] = i;
        }

        this.zero = new GaloisPoly(this, new int[]{0});
        this.one = new GaloisPoly(this, new int[]{1});
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) return 0;
        int logA = logTable[a];
        int logB = logTable[b];
        int sumLog = (logA + logB) % (size - 1);
        return expTable[sumLog];
    }

    public final int inverse(int a) {
        if (a == 0) throw new ArithmeticException();
        int logA = logTable[a];
        // The inverse is 3^(928 - log a); for a = 1, log 0 reads expTable[928], which is 1.
        return expTable[size - logA - 1];
    }
}
