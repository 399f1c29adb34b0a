package com.fenterex;

public class Span {
    private int startPos,endPos;
    private int total;

    public Span(int startPos, int endPos, long totalBytes) {
        this.startPos = startPos;
        this.endPos = endPos;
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
