/*
 * Growable sequence of bits packed 32 to an int word, with bit i at position i mod 32 of word
 * i/32. appendBit, appendBits and appendVector add bits at the end, and each first grows the word
 * array through ensureCapacity. get, nextSetBit, nextClearBit and isRange read bits back. size
 * counts the logical bits, while the word array may be longer than they need. equals and hashCode
 * compare size and the whole word array.
 */
package com.fenterex;

import com.example.nativeloader.C0892;

import java.util.Arrays;

public final class BitVector implements Cloneable {

    /**
     * Count of logical bits; the word array can hold more bits than this.
     */
    private int size;
    private int[] bits;

    /**
     * Grows the word array to just enough words for size bits and copies the old words over. It
     * does nothing when words*32 already covers size. For example, one word and size 33 give
     * (33+31)/32 = 2 words.
     */
    private void ensureCapacity(int size) {
        if (size <= (bits.length << 5)) {
            return;
        }
        int[] newBits = new int[(size + 31) / 32];
        System.arraycopy(bits, 0, newBits, 0, bits.length);
        this.bits = newBits;
    }

    @Override
    public Object clone() {
        // Copies the word array so the clone and this vector can change independently.
        return new BitVector(bits.clone(), size);
    }

    public BitVector() {
        this.size = 0;
        this.bits = new int[1];
    }

    public BitVector(int size) {
        this.size = size;
        this.bits = wordsFor(size);
    }

    /**
     * Uses the given array directly without copying, and size is not checked against its length.
     */
    BitVector(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    private static int[] wordsFor(int size) {
        return new int[(size + 31) / 32];
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitVector)) {
            return false;
        }
        BitVector other = (BitVector) o;
        return this.size == other.size && Arrays.equals(this.bits, other.bits);
    }

    @Override
    public int hashCode() {
        return 31 * this.size + Arrays.hashCode(this.bits);
    }

    @Override
    public String toString() {
        // Writes X for a set bit and . for a clear one, with a space before each group of 8 bits,
        // including before bit 0.
        StringBuilder result = new StringBuilder(this.size);
        for (int i = 0; i < this.size; i++) {
            if ((i & 0x7) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }

    public void reverse() {
        int temp;
        int[] newBits = new int[this.bits.length];
        // Index of the last word in use, for example 1 for a 40-bit vector.
        int size = (this.size - 1) / 32;

        // Reverse the bits of each word by swapping bits, pairs, nibbles, bytes and halves.
        for(int i = 0; i <= size; ++i) {
            long x = (long)this.bits[i];
            x = (x >> 1 & 0x55555555L) | (x & 0x55555555L) << 1;
            x = (x >> 2 & 0x33333333L) | (x & 0x33333333L) << 2;
            x = (x >> 4 & 0x0f0f0f0fL) | (x & 0x0f0f0f0fL) << 4;
            x = (x >> 8 & 0x00ff00ffL) | (x & 0x00ff00ffL) << 8;
            x = (x >> 16 & 65535L) | (x & 65535L) << 16;
            // The word order is reversed as well, so the first word's bits land in the last word.
            newBits[size - i] = (int)x;
        }

        // Shift the result down when the size is not a multiple of 32.
        if (this.size != (size + 1) * 32) {
            // After the swap, bit k of a 40-bit vector sits at 63-k. Shifting the 64-bit result
            // down by 64-40 = 24 moves it to 39-k, and each word takes its high part from the next
            // word.
            temp = (size + 1) * 32 - this.size;
            int curWord = newBits[0] >>> temp;

            int nextWord;
            for(int i = 1; i <= size; ++i) {
                nextWord = newBits[i];
                newBits[i - 1] = curWord | nextWord << 32 - temp;
                curWord = nextWord >>> temp;
            }

            newBits[size] = curWord;
        }

        bits = newBits;
    }

    public void set(int i) {
        bits[i / 32] |= 1 << (i & 0x1f);
    }

    /**
     * Returns the index of the first set bit at or after i, or size when there is none or i is
     * already at or past the end.
     */
    public int nextSetBit(int i) {
        if (i >= this.size) {
            return this.size;
        }
        int j = i / 32;
        int word = this.bits[j];
        // Clears the bits below i in its word; for example, i = 35 clears bits 0..2 of word 1.
        word &= ~((1 << (i & 31)) - 1);
        for ( ; ; ) {
            if (word != 0) {
                i = j * 32 + Integer.numberOfTrailingZeros(word);
                return i > this.size ? this.size : i;
            }
            if (++j == this.bits.length) {
                return this.size;
            }
            word = this.bits[j];
        }
    }

    /**
     * Bytes needed to hold the bits, rounded up: 9 bits need 2.
     */
    public int byteCount() {
        return (this.size + 7) / 8;
    }

    public int nextClearBit(int i) {
        if (i >= this.size) {
            return this.size;
        }
        int j = i / 32;
        // Inverting each word turns clear bits into set bits, so the nextSetBit scan finds them.
        // Clear padding past size inverts to set, which is why results are capped at size.
        int word = ~this.bits[j];
        word &= ~((1 << (i & 31)) - 1);
        for ( ; ; ) {
            if (word != 0) {
                i = j * 32 + Integer.numberOfTrailingZeros(word);
                return i > this.size ? this.size : i;
            }

            if (++j == this.bits.length) {
                return this.size;
            }

            word = ~this.bits[j];
        }
    }

    /**
     * i is a bit index: the whole 32-bit word holding bit i is replaced, and size is not changed.
     */
    public void setWord(int i, int newBits) {
        bits[i / 32] = newBits;
    }

    /**
     * Both vectors must have the same size, and the result is written in place into this vector's
     * words.
     */
    public void xor(BitVector other) {
        if (this.size != other.size) {
            throw new IllegalArgumentException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        }
        for (int i = 0; i < this.bits.length; i++) {
            this.bits[i] = this.bits[i] ^ other.bits[i];
        }
    }

    public boolean get(int i) {
        return (this.bits[i / 32] & (1 << (i & 0x1f))) != 0;
    }

    /**
     * Returns the backing array itself, so writes through it change this vector.
     */
    public int[] getBits() {
        return bits;
    }

    /**
     * Zeroes every word but leaves size unchanged.
     */
    public void clear() {
        int max = bits.length;
        for (int i = 0; i < max; i++) {
            bits[i] = 0;
        }
    }

    /**
     * Appends the low numBits bits of value, most significant first: value 5 with numBits 3
     * appends 1, 0, 1.
     */
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        }
        ensureCapacity(size + numBits);
        for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
            appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
        }
    }

    public void appendVector(BitVector other) {
        int otherSize = other.size;
        ensureCapacity(size + otherSize);
        for (int i = 0; i < otherSize; i++) {
            appendBit(other.get(i));
        }
    }

    public void appendBit(boolean bit) {
        ensureCapacity(size + 1);
        if (bit) {
            bits[size / 32] |= 1 << (size & 0x1F);
        }
        size++;
    }

    /**
     * Tells whether every bit in [start, end) equals value; an empty range counts as true.
     */
    public boolean isRange(int start, int end, boolean value) {
        if (end < start || start < 0 || end > size) {
            throw new IllegalArgumentException();
        }
        if (end == start) {
            return true;
        }
        // end becomes inclusive so the last word and last bit index can be computed.
        end--;
        int firstInt = start / 32;
        int lastInt = end / 32;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : start & 0x1F;
            int lastBit = i < lastInt ? 31 : end & 0x1F;
            // Mask of bits firstBit..lastBit. For start 3 and end 8 this is bits 3..7,
            // (2<<7)-(1<<3) = 256-8 = 248. When lastBit is 31, 2<<31 wraps to 0, and
            // 0-(1<<firstBit) still sets bits firstBit..31.
            int mask = (2 << lastBit) - (1 << firstBit);
            int expected = value ? mask : 0;
            if ((bits[i] & mask) != expected) {
                return false;
            }
        }
        return true;
    }

    public int getSize() {
        return size;
    }

}
