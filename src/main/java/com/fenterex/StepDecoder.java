package com.fenterex;

final class StepDecoder {

    private final DigitPairReader pairReader;
    private final CodeDecoder fallbackReader;

    private static final int[] weights = new int[]{1, 1, 2};

    StepDecoder() {
        pairReader = new DigitPairReader();
        fallbackReader = new CodeDecoder();
    }

    DecodeResult decode(int rowNumber, BitVector row, int guardStart)
            throws PreallocatedException {
        int[] middleBarCodeLengthCounts = UpcEanReader.findGuardPattern(row, guardStart, false, weights);

        try {
            return fallbackReader.decode(rowNumber, row, middleBarCodeLengthCounts);
        } catch (BaseException ignored) {
        }
        return pairReader.readSegment(rowNumber, row, middleBarCodeLengthCounts);
    }

}
