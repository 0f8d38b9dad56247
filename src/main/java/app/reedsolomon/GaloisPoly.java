/*
 * Polynomials over the modulo-929 field are stored highest degree first, so {2, 0, 5} means 2x^2 +
 * 5. The constructor strips leading zeros, so the first coefficient is nonzero except in the zero
 * polynomial {0}; isZero and getDegree rely on that. add, subtract, multiply and scale use the
 * field's modular arithmetic and may return an operand itself or the field's zero instead of a new
 * polynomial. Both operands must share one field instance.
 */
package app.reedsolomon;

public final class GaloisPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPoly(GaloisField field, int[] coeffs) {
        if (coeffs.length == 0) throw new IllegalArgumentException();
        this.field = field;
        int coefficientsLength = coeffs.length;
        // Leading zeros are cut: {0, 0, 4, 1} becomes {4, 1}, and an all-zero array becomes {0}.
        if (coefficientsLength > 1 && coeffs[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coeffs[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coeffs, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // With no leading zero the caller's array is kept, not copied, so later writes to it
            // change this polynomial.
            this.coefficients = coeffs;
        }
    }

    public final int getCoefficient(int degree) {
        // Degree counts from the end: for {2, 0, 5}, degree 0 reads index 2, giving 5; a degree
        // above getDegree throws ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.length - 1 - degree];
    }

    public final int getDegree() {
        return coefficients.length - 1;
    }

    public final boolean isZero() {
        // Checking only the first coefficient is enough, because the constructor leaves a leading
        // zero only in {0}.
        return this.coefficients[0] == 0;
    }

    public final int evaluateAt(int x) {
        if (x == 0) {
            return this.getCoefficient(0);
        } else {
            int[] coefficients2;
            int i;
            int result;
            GaloisField gf;
            int length;
            if (x == 1) {
                gf = this.field;
                coefficients2 = this.coefficients;
                length = coefficients2.length;
                result = 0;

                // At x = 1 every power is 1, so the value is the sum of the coefficients mod size.
                for (i = 0; i < length; ++i) {
                    int coefficient = coefficients2[i];
                    result = (result + coefficient) % gf.size; // Galois field addition
                }
                return result;
            } else {
                coefficients2 = this.coefficients;
                gf = this.field;
                result = coefficients2[0];
                i = coefficients2.length;

                // Horner's rule: for 2x^2 + 5 at x = 3, result goes 2, then 2*3 + 0 = 6, then 6*3
                // + 5 = 23.
                for (int j = 1; j < i; ++j) {
                    result = (gf.multiply(x, result) + coefficients2[j]) % gf.size; // Galois multiplication and addition
                }
                return result;
            }
        }
    }

    public final GaloisPoly add(GaloisPoly other) {
        GaloisField otherField = other.field;
        GaloisField thisField = this.field;
        // GaloisField does not override equals, so only the same field instance passes.
        if (!thisField.equals(otherField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        } else if (this.isZero()) {
            return other;
        } else if (other.isZero()) {
            return this;
        } else {
            int[] largerCoefficients = other.coefficients;
            int[] smallerCoefficients = this.coefficients;
            // After the swap largerCoefficients is the longer array; its top lengthDiff terms have
            // no partner and are copied unchanged.
            if (smallerCoefficients.length > largerCoefficients.length) {
                int[] temp = smallerCoefficients;
                smallerCoefficients = largerCoefficients;
                largerCoefficients = temp;
            }

            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

            for (int i = lengthDiff; i < largerCoefficients.length; ++i) {
                // Sums are taken mod size; {1, 2} + {928, 3} gives {0, 5}, which the constructor
                // trims to {5}.
                sumDiff[i] = (smallerCoefficients[i - lengthDiff] + largerCoefficients[i]) % thisField.size; // Galois field addition
            }
            return new GaloisPoly(thisField, sumDiff);
        }
    }

    public final GaloisPoly subtract(GaloisPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        } else {
            // Scaling by size - 1 multiplies by -1, so c becomes 929 - c; {7} - {5} adds 7 and
            // 924, and 931 mod 929 gives 2.
            return other.isZero() ? this : this.add(other.scale(other.field.size - 1)); // Adding additive inverses
        }
    }

    public final GaloisPoly multiply(GaloisPoly other) {
        GaloisField otherField = other.field;
        GaloisField thisField = this.field;
        if (!thisField.equals(otherField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        } else if (!this.isZero() && !other.isZero()) {
            // The product has length m + n - 1 and each pair adds into index i + j; (x + 1)(x +
            // 2), that is {1, 1} times {1, 2}, gives {1, 3, 2}.
            int[] product = new int[this.coefficients.length + other.coefficients.length - 1];
            int length1 = this.coefficients.length;
            int length2 = other.coefficients.length;
            for (int i = 0; i < length1; ++i) {
                int coeffA = this.coefficients[i];
                for (int j = 0; j < length2; ++j) {
                    int k = i + j;
                    product[k] = (product[k] + thisField.multiply(coeffA, other.coefficients[j])) % thisField.size;
                }
            }
            return new GaloisPoly(thisField, product);
        } else {
            return thisField.zero;
        }
    }

    public final GaloisPoly scale(int scalar) {
        GaloisField field = this.field;
        if (scalar == 0) {
            return field.zero;
        } else if (scalar == 1) {
            return this;
        } else {
            int[] coefficients = this.coefficients;
            int length = coefficients.length;
            int[] product = new int[length];
            for (int i = 0; i < length; ++i) {
                // Each step uses the field's log tables, so scalar must be a field element below
                // size.
                product[i] = field.multiply(coefficients[i], scalar);
            }
            return new GaloisPoly(field, product);
        }
    }

    public final String toString() {
        StringBuilder result = new StringBuilder(this.getDegree() * 8);
        int degree = this.getDegree();

        while (true) {
            // This inner while runs at most once and acts as an if, returning the text once every
            // degree is done.
            while (degree < 0) {
                return result.toString();
            }

            int coefficient = this.getCoefficient(degree);
            // Zero terms are skipped, a coefficient of 1 is printed only for the constant term,
            // {1, 3, 2} reads "x^2 + 3x + 2", and the zero polynomial prints as an empty string.
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
            --degree;
        }
    }
}
