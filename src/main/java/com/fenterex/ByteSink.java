/*
 * Fills a fixed-size buffer with 0/1 flag bytes in order and can stretch it by repeating each
 * byte.
 */
package com.fenterex;

final class ByteSink {
    private final byte[] data;
    private int position;

    void writeFlags(boolean on, int count) {
        for (int i = 0; i < count; i++) {
            data[position++] = (byte) (on ? 1 : 0);
        }
    }

    ByteSink(int size) {
        data = new byte[size];
        position = 0;
    }

    /**
     * Output slot i copies data[i / factor], so {1,0} with factor 3 gives {1,1,1,0,0,0}.
     */
    byte[] scaleBy(int factor) {
        byte[] result = new byte[data.length * factor];
        for (int i = 0; i < result.length; i++) {
            result[i] = data[i / factor];
        }
        return result;
    }
}
