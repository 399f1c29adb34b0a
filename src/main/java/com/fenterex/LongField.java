/*
 * Subclass of ChunkHeader that only forwards the chunk type, header size and chunk size to its
 * constructor.
 */
package com.fenterex;

public class LongField extends ChunkHeader {

    public LongField(int chunkType, int headerSize, long chunkSize) {
        super(chunkType, headerSize, chunkSize);
    }

}
