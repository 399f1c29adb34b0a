package com.fenterex;

public class Span {
    private short startPos,endPos;
    private int total;

    public Span(int startPos, int endPos, long totalBytes) {
        this.startPos = NumberUtils.toShort(startPos);
        this.endPos = NumberUtils.toShort(endPos);
        this.total = NumberUtils.toInt(totalBytes);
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
