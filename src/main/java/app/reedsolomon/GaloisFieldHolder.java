/*
 * Gives instance access to the shared modulo-929 field.
 */
package app.reedsolomon;

public final class GaloisFieldHolder {
    public final GaloisField field = GaloisField.PRIME_929_FIELD;
}
