package com.fenterex;

public class TimedCodeRange extends ChunkHeader {

    public TimedCodeRange(int code, long timestamp) {
        super(1, code, timestamp);
    }

    private int startCode;
    private long startTime;
    private int endCode;
    private long endTime;

    public int getStartCode() {
        return startCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartCode(long startCode) {
        this.startCode = NumberConverter.toInt(startCode);
    }

    public void setEndCode(long endCode) {
        this.endCode = NumberConverter.toInt(endCode);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
