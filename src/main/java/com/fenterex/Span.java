package com.fenterex;

public class Span {
    private short startPos,endPos;
    private int total;

    public Span(int startPos, int endPos, long totalBytes) {
        this.startPos = NumberConverter.toShort(startPos);
        this.endPos = NumberConverter.toShort(endPos);
        this.total = NumberConverter.toInt(totalBytes);
    }

    public int getStartPos() {
        return startPos;
    }

    public int getRemaining() {
        return total - endPos;
    }

    public int getEndPos() {
        return endPos;
    }
}
