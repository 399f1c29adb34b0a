/*
 * Decodes an 84-bit DataBar Expanded payload into text in three parts: the GTIN, then a weight
 * whose AI gains a digit taken from the weight field, then an optional YYMMDD date behind
 * dateCode.
 */
package com.fenterex;

public final class WeightDateDecoder extends WeightDecoder {
    /**
     * AI digits written in parentheses before the date.
     */
    private final String dateCode;

    @Override
    public String decode() throws PreallocatedException {
        // Any other bit count is rejected before reading, since the fixed offsets 8, 48 and 68
        // assume exactly 84 bits.
        if (getInformation().getSize() != 84) {
            throw PreallocatedException.getInstance();
        }
        StringBuilder result = new StringBuilder();
        appendGtin(result, 8);
        appendSpan(result, 48, 20);
        int numeric = getBitReader().readBits(68, 16);
        if (numeric != 38400) {
            result.append('(');
            result.append(dateCode);
            result.append(')');
            // Unpacks day, month and year: 12345 gives day 25 and rest 385, then month 385 % 12 +
            // 1 = 2 and year 32, written as 320225.
            int day = numeric % 32;
            numeric /= 32;
            int month = numeric % 12 + 1;
            int year = numeric / 12;
            // Each field below 10 gets a leading zero, so year 5, month 3 and day 7 give 050307.
            if (year / 10 == 0) {
                result.append('0');
            }
            result.append(year);
            if (month / 10 == 0) {
                result.append('0');
            }
            result.append(month);
            if (day / 10 == 0) {
                result.append('0');
            }
            result.append(day);
        }
        return result.toString();
    }

    WeightDateDecoder(BitVector bitVector, String firstAiDigits, String dateCode) {
        super(bitVector);
        this.dateCode = dateCode;
        this.firstAiDigits = firstAiDigits;
    }

    @Override // com.fenterex.WeightDecoder
    protected void appendUnit(StringBuilder buffer, int number) {
        buffer.append('(');
        buffer.append(this.firstAiDigits);
        buffer.append(number / 100000);
        buffer.append(')');
    }

    @Override // com.fenterex.WeightDecoder
    protected int extractLow(int value) {
        return value % 100000;
    }
    public final String firstAiDigits;

}
