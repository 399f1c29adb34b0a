package com.fenterex;

public class LongField extends Span {

    public LongField(int startPos, int endPos, long input) {
        super(startPos, endPos, input);
    }

}
