package com.fenterex;

import com.strings.StringDecoder;

/**
 * A ShortWeightDecoder that splits its value at 10000; both the low part and the unit text depend
 * on which side of 10000 the value falls.
 */
public final class PoundWeightDecoder extends ShortWeightDecoder {

    PoundWeightDecoder(BitVector row) {
        super(row);
    }

    /**
     * 12345 gives 2345, while 9876 stays 9876.
     */
    @Override
    protected int extractLow(int t) {
        if (t < 10000) {
            return t;
        }
        return t - 10000;
    }
    @Override
    protected void appendUnit(StringBuilder result, int numeralTail) {
        byte[] unitBytes;
        byte[] keyBytes;
        // One of the two encoded unit texts is chosen by the same 10000 split.
        if (numeralTail < 10000) {
            unitBytes = new byte[]{-58, -22};
            keyBytes = new byte[]{};
        } else {
            unitBytes = new byte[]{-98, -32};
            keyBytes = new byte[]{};
        }
        result.append(StringDecoder.decode(keyBytes, unitBytes));
    }

}
