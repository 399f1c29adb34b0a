/*
 * Base for Data Matrix encoders that collect values in a StringBuilder and flush them three at a
 * time as two codewords; subclasses supply the mode, the values for each character and the end
 * handling.
 */
package com.fenterex;

/**
 * Base of the Data Matrix encoders that pack three values (0-39) into two codewords.
 */
abstract class BaseEncoder {

    /**
     * @return the encodation mode of this encoder, numbered as {@link HighLevelEncoder} numbers them
     */
    public abstract int getEncodingMode();

    /**
     * Appends the values that stand for the character.
     *
     * @return the number of values appended
     */
    abstract int encodeChar(char c, StringBuilder sb);

    public abstract void encode(EncoderContext encoderContext);

    /** Writes what is left in sb when the message ends or the mode changes. */
    abstract void finishEncoding(EncoderContext encoderContext, StringBuilder sb);

    /** Writes the first three values of sb as two codewords and removes them. */
    static void writeNextTriplet(EncoderContext encoderContext, StringBuilder sb) {
        // The value is 1600*a + 40*b + c + 1, at most 64000, so it fits in two bytes; for example,
        // values 1, 2, 3 give 1684, written as 6 and 148.
        int v = (1600 * sb.charAt(0)) + (40 * sb.charAt(1)) + sb.charAt(2) + 1;
        encoderContext.writeCodeword((char) (v / 256));
        encoderContext.writeCodeword((char) (v % 256));
        // Removing the written values leaves sb holding only values not yet sent.
        sb.delete(0, 3);
    }
}
