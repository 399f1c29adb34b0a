/*
 * Holds the data bits and one BitReader over them. The reader is created once in the constructor
 * and shared with each subclass's decode, which reads fields by bit offset.
 */
package com.fenterex;

/**
 * Base of the decoders of a GS1 DataBar Expanded symbol's data bits: each turns the
 * element strings that the symbol's header announces into text.
 */
abstract class ProtocolDecoder {

    private final BitVector information;
    private final BitReader bitReader;

    ProtocolDecoder(BitVector information) {
        this.information = information;
        this.bitReader = new BitReader(information);
    }

    protected final BitVector getInformation() {
        return information;
    }

    /**
     * Every call returns the same reader, so reads by different steps share it.
     */
    protected final BitReader getBitReader() {
        return bitReader;
    }

    /**
     * @throws PreallocatedException if the bits don't hold what the header announces
     */
    public abstract String decode() throws ChecksumException, PreallocatedException;
}
