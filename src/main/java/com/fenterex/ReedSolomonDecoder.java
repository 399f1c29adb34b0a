package com.fenterex;

/**
 * Reed-Solomon error correction decoder.
 * Uses the extended Euclidean algorithm for the error locator polynomial,
 * Chien search for error positions, and Forney's formula for error magnitudes.
 */
public final class ReedSolomonDecoder {

    private final GaloisField field = GaloisField.DEFAULT_FIELD;

    /**
     * Decodes a received block in place, correcting up to t symbol errors
     * where 2*t = numECCodewords.
     * <p>
     * Fast-path: if all syndrome values are zero, the block is already valid
     * and the method returns 0 without performing the full decoding steps.
     *
     * @param received received codewords (corrected in place)
     * @param numECCodewords number of error correction symbols in this block
     * @param erasures positions of known erasures (can be null)
     * @return number of errors corrected
     * @throws LightweightException if the block cannot be corrected
     */
    public int decode(int[] received,
               int numECCodewords,
               int[] erasures) throws LightweightException {

        FieldPolynomial poly = new FieldPolynomial(field, received);
        int[] syndromeCoefficients = new int[numECCodewords];
        boolean noError = true;
        for (int i = numECCodewords; i > 0; i--) {
            int eval = poly.evaluateAt(field.exp(i));
            syndromeCoefficients[numECCodewords - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        if (noError) {
            return 0;
        }

        // erasure locator; computed but not used further
        FieldPolynomial knownErrorLocator = field.getOne();
        if (erasures != null) {
            for (int erasure : erasures) {
                int eLocator = field.exp(received.length - 1 - erasure);
                knownErrorLocator = knownErrorLocator.multiply(new FieldPolynomial(field, new int[]{
                        field.subtract(0, eLocator), 1}));
            }
        }

        FieldPolynomial syndrome = new FieldPolynomial(field, syndromeCoefficients);

        // Extended Euclidean algorithm
        FieldPolynomial[] sigmaOmega =
                runEuclideanAlgorithm(field.monomial(numECCodewords, 1), syndrome, numECCodewords);
        FieldPolynomial sigma = sigmaOmega[0];
        FieldPolynomial omega = sigmaOmega[1];

        // Chien search: find error positions
        int[] errorLocations = findErrorLocations(sigma);
        int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);

        for (int i = 0; i < errorLocations.length; i++) {
            int position = received.length - 1 - field.log(errorLocations[i]);
            if (position < 0) {
                throw LightweightException.getInstance();
            }
            received[position] = field.subtract(received[position], errorMagnitudes[i]);
        }
        return errorLocations.length;
    }

    /**
     * Runs the extended Euclidean algorithm to find sigma (error locator
     * polynomial) and omega (error evaluator polynomial).
     *
     * @param a a polynomial of degree numECCodewords, representing x^numECCodewords
     * @param b syndrome polynomial
     * @param R number of error-correction codewords; defines stopping condition
     * @return two-element array: [sigma (error locator), omega (error evaluator)]
     */
    private FieldPolynomial[] runEuclideanAlgorithm(FieldPolynomial a,
                                                    FieldPolynomial b,
                                                    int R) throws LightweightException {
        if (a.getDegree() < b.getDegree()) {
            FieldPolynomial temp = a;
            a = b;
            b = temp;
        }

        FieldPolynomial rLast = a;
        FieldPolynomial r = b;
        FieldPolynomial tLast = field.getZero();
        FieldPolynomial t = field.getOne();

        // Run Euclidean algorithm until r's degree is less than R/2
        while (r.getDegree() >= R / 2) {
            FieldPolynomial rLastLast = rLast;
            FieldPolynomial tLastLast = tLast;
            rLast = r;
            tLast = t;

            // Divide rLastLast by rLast, with quotient in q and remainder in r
            if (rLast.isZero()) {
                // Oops, Euclidean algorithm already terminated?
                throw LightweightException.getInstance();
            }
            r = rLastLast;
            FieldPolynomial q = field.getZero();
            int denominatorLeadingTerm = rLast.getCoefficient(rLast.getDegree());
            int dltInverse = field.inverse(denominatorLeadingTerm);
            while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
                int degreeDiff = r.getDegree() - rLast.getDegree();
                int scale = field.multiply(r.getCoefficient(r.getDegree()), dltInverse);
                q = q.add(field.monomial(degreeDiff, scale));
                r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
            }

            t = q.multiply(tLast).subtract(tLastLast).negate();
        }

        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw LightweightException.getInstance();
        }

        int inverse = field.inverse(sigmaTildeAtZero);
        FieldPolynomial sigma = t.multiplyByScalar(inverse);
        FieldPolynomial omega = r.multiplyByScalar(inverse);
        return new FieldPolynomial[]{sigma, omega};
    }

    /**
     * Chien search: finds the roots of the error locator polynomial sigma by
     * evaluating it at each non-zero field element. Returns the inverses of
     * the roots, which correspond to the error positions.
     *
     * @param sigma error locator polynomial
     * @return error locations in the field (inverse of the roots of sigma)
     */
    private int[] findErrorLocations(FieldPolynomial sigma) throws LightweightException {
        int numErrors = sigma.getDegree();
        int[] result = new int[numErrors];
        int e = 0;
        for (int i = 1; i < field.getSize() && e < numErrors; i++) {
            if (sigma.evaluateAt(i) == 0) {
                result[e] = field.inverse(i);
                e++;
            }
        }
        if (e != numErrors) {
            throw LightweightException.getInstance();
        }
        return result;
    }

    /**
     * Forney algorithm: computes the magnitudes (corrections) for each
     * error position using the omega (error evaluator) polynomial and the
     * formal derivative of the sigma (error locator) polynomial.
     *
     * @param errorEvaluator omega polynomial from the Euclidean algorithm
     * @param errorLocator sigma polynomial from the Euclidean algorithm
     * @param errorLocations error positions as field elements
     * @return error magnitudes
     */
    private int[] findErrorMagnitudes(FieldPolynomial errorEvaluator,
                                      FieldPolynomial errorLocator,
                                      int[] errorLocations) {
        // formal derivative of the error locator
        int errorLocatorDegree = errorLocator.getDegree();
        int[] formalDerivativeCoefficients = new int[errorLocatorDegree];
        for (int i = 1; i <= errorLocatorDegree; i++) {
            formalDerivativeCoefficients[errorLocatorDegree - i] =
                    field.multiply(i, errorLocator.getCoefficient(i));
        }
        FieldPolynomial formalDerivative = new FieldPolynomial(field, formalDerivativeCoefficients);

        // This is directly applying Forney's Formula
        int s = errorLocations.length;
        int[] result = new int[s];
        for (int i = 0; i < s; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            int numerator = field.subtract(0, errorEvaluator.evaluateAt(xiInverse));
            int denominator = field.inverse(formalDerivative.evaluateAt(xiInverse));
            result[i] = field.multiply(numerator, denominator);
        }
        return result;
    }
}
