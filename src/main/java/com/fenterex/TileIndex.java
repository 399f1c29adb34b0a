/*
 * Holds a tile's span, lane and code, and derives an index from code and lane that is used to test
 * which lane an index belongs to.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

final class TileIndex {
    private int index;
    private final int start;
    private final int end;
    private final int lane;
    private final int code;

    boolean matchesCurrent() {
        return matchesLane(index);
    }

    int getSpan() {
        return end - start;
    }

    TileIndex(int start, int end, int lane, int code) {
        index = -1;
        this.start = start;
        this.end = end;
        this.lane = lane;
        this.code = code;
    }

    @Override
    public String toString() {
        return index + NativeLoader.decodeString(new byte[]{126}, new byte[]{}) + code;
    }

    int getEnd() {
        return end;
    }

    void setIndex(int i) {
        index = i;
    }

    int getCode() {
        return code;
    }

    int getLane() {
        return lane;
    }

    boolean matchesLane(int i) {
        // Index -1 means unset and never matches; index 8 gives (8 % 3) * 3 = 6, so it matches
        // lane 6.
        return i != -1 && lane == (i % 3) * 3;
    }

    int getIndex() {
        return index;
    }

    int getStart() {
        return start;
    }

    void computeIndex() {
        // Example: code 65 and lane 6 give (65 / 30) * 3 + 6 / 3 = 6 + 2 = 8.
        index = ((code / 30) * 3) + (lane / 3);
    }
}
