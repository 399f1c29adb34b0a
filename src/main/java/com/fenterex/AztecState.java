/*
 * One immutable candidate in the encoder's search. Steps form a linked list back to the start, so
 * forked states share their history instead of copying it. push, pushAlt and consume each return a
 * new state with the extra bits added to score, and fork closes an open binary shift as one binary
 * Step. toBits closes any open shift, replays the chain from the first step and appends each step
 * to a BitVector.
 */
package com.fenterex;

import java.util.LinkedList;

/**
 * One way {@link AztecHighLevelEncoder} may have encoded the text
 * so far: the current mode (0 upper, 1 lower, 2 digit, 3 mixed, 4 punctuation), the bytes
 * of an open binary shift, the bits spent, and the steps that write them.
 */
final class AztecState {

    static final AztecState initialState = new AztecState(null, 0, 0, 0);

    private final Step step;
    private final int mode;
    private final int pendingCount;
    private final int score;

    private AztecState(Step step, int mode, int pendingCount, int score) {
        this.step = step;
        this.mode = mode;
        this.pendingCount = pendingCount;
        this.score = score;
    }

    int stateIndex() {
        return mode;
    }

    /** The bytes in the open binary shift. */
    int pendingCount() {
        return pendingCount;
    }

    /** The bits this encoding takes. */
    int score() {
        return score;
    }

    /** Latches to the mode (when not in it) and appends the value. */
    AztecState push(int newMode, int value) {
        Step s = step;
        int bits = score;
        if (newMode != mode) {
            int latch = AztecHighLevelEncoder.latchTable[mode][newMode];
            // A latchTable entry packs the code in its low 16 bits and its bit length in its high
            // 16 bits.
            s = new Step(s, latch & 0xFFFF, latch >> 16, false);
            bits += latch >> 16;
        }
        // Codes in digit mode take 4 bits; codes in every other mode take 5.
        int size = newMode == 2 ? 4 : 5;
        return new AztecState(new Step(s, value, size, false), newMode, 0, bits + size);
    }

    /** Shifts to the mode for this one value. */
    AztecState pushAlt(int newMode, int value) {
        // The shift code is written in the current mode's width, then the value in 5 bits, and the
        // mode stays as it was.
        int size = mode == 2 ? 4 : 5;
        Step s = new Step(step, AztecHighLevelEncoder.transitionTable[mode][newMode], size, false);
        return new AztecState(new Step(s, value, 5, false), mode, 0, score + size + 5);
    }

    /** Adds the byte at index to the binary shift. */
    AztecState consume(int index) {
        Step s = step;
        int m = mode;
        int bits = score;
        if (mode == 4 || mode == 2) {
            // binary shift is only reachable from upper case
            int latch = AztecHighLevelEncoder.latchTable[mode][0];
            s = new Step(s, latch & 0xFFFF, latch >> 16, false);
            bits += latch >> 16;
            m = 0;
        }
        // The first byte costs 18 bits (31 and a length of 5 bits each, plus 8 data bits), and so
        // does the 32nd byte, which opens a second header. The 63rd byte costs 9 bits and every
        // other byte 8. So 63 bytes score 525, which equals the 21-bit header plus 504 data bits
        // that appendTo writes.
        int delta = (pendingCount == 0 || pendingCount == 31) ? 18 : (pendingCount == 62) ? 9 : 8;
        AztecState result = new AztecState(s, m, pendingCount + 1, bits + delta);
        // At 2078 bytes the shift is closed and a new one starts at the next byte.
        if (result.pendingCount == 2047 + 31) {
            result = result.fork(index + 1);
        }
        return result;
    }

    /** Closes the binary shift that ends before index. */
    AztecState fork(int index) {
        if (pendingCount == 0) {
            return this;
        }
        // The score stays unchanged because consume has already counted these bits.
        return new AztecState(new Step(step, index - pendingCount, pendingCount, true), mode, 0, score);
    }

    /** Whether this encoding, continued, never takes more bits than the other. */
    boolean subsumes(AztecState other) {
        // Adds the latch into the other state's mode and an estimate of the extra binary-shift
        // header cost; this state wins only if that total still does not exceed the other state's
        // score.
        int bits = score + (AztecHighLevelEncoder.latchTable[mode][other.mode] >> 16);
        if (pendingCount < other.pendingCount) {
            bits += shiftCost(other) - shiftCost(this);
        } else if (pendingCount > other.pendingCount && other.pendingCount > 0) {
            bits += 10;
        }
        return bits <= other.score;
    }

    private static int shiftCost(AztecState state) {
        if (state.pendingCount > 62) {
            return 21;
        }
        if (state.pendingCount > 31) {
            return 20;
        }
        return state.pendingCount > 0 ? 10 : 0;
    }

    BitVector toBits(byte[] input) {
        LinkedList<Step> steps = new LinkedList<>();
        for (Step s = fork(input.length).step; s != null; s = s.previous) {
            steps.addFirst(s);
        }
        BitVector bits = new BitVector();
        for (Step s : steps) {
            s.appendTo(bits, input);
        }
        return bits;
    }

    /** A value of some bits, or a binary shift of the bytes from value on. */
    private static final class Step {
        final Step previous;
        final int value;
        final int count;
        final boolean binary;

        Step(Step previous, int value, int count, boolean binary) {
            this.previous = previous;
            this.value = value;
            this.count = count;
            this.binary = binary;
        }

        void appendTo(BitVector bits, byte[] input) {
            if (!binary) {
                bits.appendBits(value, count);
                return;
            }
            for (int i = 0; i < count; i++) {
                // A count of 62 or less is written as up to two short headers, the second one
                // before byte 31. For example, 40 bytes give the header 31,31 and then 31,9.
                if (i == 0 || (i == 31 && count <= 62)) {
                    bits.appendBits(31, 5);
                    if (count > 62) {
                        bits.appendBits(count - 31, 16);
                    } else if (i == 0) {
                        bits.appendBits(Math.min(count, 31), 5);
                    } else {
                        bits.appendBits(count - 31, 5);
                    }
                }
                bits.appendBits(input[value + i], 8);
            }
        }
    }
}
