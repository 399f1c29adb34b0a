/*
 * Weight decoder variant that appends a fixed unit string and uses the index unchanged as the low
 * part.
 */
package com.fenterex;

import com.example.nativeloader.C0892;

public final class KilogramWeightDecoder extends ShortWeightDecoder {
    KilogramWeightDecoder(BitVector bits) {
        super(bits);
    }

    @Override // com.fenterex.ShortWeightDecoder
    protected void appendUnit(StringBuilder builder, int index) {
        builder.append(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    @Override // com.fenterex.ShortWeightDecoder
    protected int extractLow(int index) {
        // The index is returned as is, with no offset.
        return index;
    }
}
