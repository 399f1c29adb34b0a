package com.fenterex;

public abstract class AbstractRecordReader extends SegmentDecoder {
    AbstractRecordReader(BitVector bitVector) {
        super(bitVector);
    }

    @Override
    public String readRecord() throws PreallocatedException {
        if (getSource().readNext() != 60) {
            throw PreallocatedException.getInstance();
        }
        StringBuilder result = new StringBuilder();
        appendField(result, 5);
        appendSpan(result, 45, 15);
        return result.toString();
    }
}
