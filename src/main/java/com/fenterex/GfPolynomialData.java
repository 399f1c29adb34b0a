/*
 * Holds a BitMatrix and a ResultPoint array in final fields; the getters return the same
 * references the constructor was given.
 */
package com.fenterex;

public class GfPolynomialData {
    private final BitMatrix field;
    private final ResultPoint[] coefficients;

    public GfPolynomialData(BitMatrix field, ResultPoint[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }

    public final ResultPoint[] getCoefficients() {
        return this.coefficients;
    }

    public final BitMatrix getField() {
        return this.field;
    }
}
