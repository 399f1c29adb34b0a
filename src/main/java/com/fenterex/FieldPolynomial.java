/*
 * Implements polynomial arithmetic whose coefficient operations all go through the owning
 * GaloisField. The constructor strips leading zero coefficients, which lets getDegree rely on the
 * array length and isZero look only at the first entry. Operations return new polynomials, except
 * in trivial cases. There add, subtract, multiply and the scalar and monomial helpers return an
 * operand or the field's shared zero, so instances must be treated as immutable.
 */
package com.fenterex;

/**
 * A polynomial over a {@link GaloisField}; coefficients run from the highest degree
 * term down to the constant.
 */
final class FieldPolynomial {

    private final GaloisField field;
    /**
     * Highest degree first. After construction this is either a single 0 or an array whose first
     * entry is non-zero.
     */
    private final int[] coefficients;

    FieldPolynomial(GaloisField field, int[] coefficients) {
        // An empty array is rejected, since even the zero polynomial needs one coefficient.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // For example, {0, 0, 5, 1} becomes {5, 1} (5x + 1, degree 1), and {0, 0} becomes {0}.
        if (length > 1 && coefficients[0] == 0) {
            // the leading term is non-zero except in the polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // Here the caller's array is kept without copying, so the caller must not modify it
            // afterwards.
            this.coefficients = coefficients;
        }
    }

    int getDegree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        // This holds only because the constructor strips leading zeros.
        return coefficients[0] == 0;
    }

    /** The coefficient of x^degree. */
    int getCoefficient(int degree) {
        // Degree 0 is the last entry; for {5, 1}, getCoefficient(1) is 5. A degree above
        // getDegree() is out of bounds.
        return coefficients[coefficients.length - 1 - degree];
    }

    int evaluateAt(int a) {
        // At 0 only the constant term survives, so the Horner loop is skipped.
        if (a == 0) {
            return getCoefficient(0);
        }
        int result = 0;
        // This is Horner's rule. For {2, 3} at a = 4, result goes 0, then 2, then 2·4 + 3 = 11,
        // all taken modulo the field size.
        for (int coefficient : coefficients) {
            result = field.add(field.multiply(a, result), coefficient);
        }
        return result;
    }

    FieldPolynomial add(FieldPolynomial other) {
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sum = new int[larger.length];
        // Terms are aligned at the constant end, and the extra high terms of the longer array are
        // copied unchanged: {1, 2, 3} + {4, 5} = {1, 2+4, 3+5}.
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i]);
        }
        // The leading term may cancel, and the constructor strips it again.
        return new FieldPolynomial(field, sum);
    }

    FieldPolynomial subtract(FieldPolynomial other) {
        if (other.isZero()) {
            return this;
        }
        // Subtraction adds the negation, in which each coefficient c becomes field.subtract(0, c).
        return add(other.negate());
    }

    FieldPolynomial multiply(FieldPolynomial other) {
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] a = coefficients;
        int[] b = other.coefficients;
        // Degrees m and n give m + n + 1 coefficients, that is a.length + b.length - 1. Each
        // coefficient is the field sum of all a[i]·b[j] with the same i + j.
        int[] product = new int[a.length + b.length - 1];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b.length; j++) {
                product[i + j] = field.add(product[i + j], field.multiply(a[i], b[j]));
            }
        }
        return new FieldPolynomial(field, product);
    }

    FieldPolynomial negate() {
        int[] negated = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            negated[i] = field.subtract(0, coefficients[i]);
        }
        return new FieldPolynomial(field, negated);
    }

    FieldPolynomial multiplyByScalar(int scalar) {
        if (scalar == 0) {
            return field.getZero();
        }
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new FieldPolynomial(field, product);
    }

    /** this * coefficient * x^degree */
    FieldPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (coefficient == 0) {
            return field.getZero();
        }
        // The extra slots at the end stay zero, which shifts the terms up: {1, 2} times 3x^2 gives
        // {3, 6, 0, 0}.
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new FieldPolynomial(field, product);
    }
}
