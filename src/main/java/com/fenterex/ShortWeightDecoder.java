/*
 * Decodes a data field that must be exactly 60 bits long. It uses the inherited appendGtin with 5
 * and appendSpan with 45 and 15 to build the text; any other size throws the preallocated
 * exception.
 */
package com.fenterex;

public abstract class ShortWeightDecoder extends WeightDecoder {
    ShortWeightDecoder(BitVector bitVector) {
        super(bitVector);
    }

    @Override
    public String decode() throws PreallocatedException {
        // The size check comes first, so the append helpers only ever see a 60-bit field.
        if (getInformation().getSize() != 60) {
            throw PreallocatedException.getInstance();
        }
        StringBuilder result = new StringBuilder();
        appendGtin(result, 5);
        appendSpan(result, 45, 15);
        return result.toString();
    }
}
