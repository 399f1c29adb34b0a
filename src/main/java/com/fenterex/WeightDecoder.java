/*
 * Base for DataBar Expanded weight decoders. appendSpan reads a bit field and lets the subclass
 * write the AI from the whole value. It then writes the remainder from extractLow, zero-padded to
 * six digits.
 */
package com.fenterex;

/**
 * A DataBar Expanded decoder whose data holds a GTIN and a weight; each subclass says
 * which AI a weight value stands for.
 */
abstract class WeightDecoder extends GtinDecoder {

    WeightDecoder(BitVector information) {
        super(information);
    }

    /**
     * Appends the AI and the six digits of the weight held in weightSize bits at currentPos.
     */
    final void appendSpan(StringBuilder buf, int currentPos, int weightSize) {
        int originalWeight = getBitReader().readBits(currentPos, weightSize);
        // The AI is written from the full value before extractLow strips the part that chose it.
        appendUnit(buf, originalWeight);
        int weight = extractLow(originalWeight);
        int divisor = 100000;
        // Adds one zero for each power of ten from 100000 down to 10 that exceeds the value: 1234
        // gets two zeros, giving 001234, and 0 gets five zeros followed by 0.
        for (int i = 0; i < 5; i++) {
            if (weight / divisor == 0) {
                buf.append('0');
            }
            divisor /= 10;
        }
        buf.append(weight);
    }

    /** Appends the AI that the weight value stands for. */
    protected abstract void appendUnit(StringBuilder buf, int weight);

    /** The weight without the part that chose the AI. */
    protected abstract int extractLow(int weight);
}
