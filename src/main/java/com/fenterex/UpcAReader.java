/*
 * Reads UPC-A barcodes by sending every decode through the delegate reader built in the
 * constructor. Each public decode path hands the delegate's result to maybeReturnResult, which
 * keeps only text starting with '0', drops that digit and relabels the result as UPC_A; any other
 * text fails with a ChecksumException.
 */
package com.fenterex;

import java.util.Map;

public final class UpcAReader extends UpcEanReader {

    private final UpcEanReader delegate;

    public UpcAReader() {
        delegate = new Ean13Reader();
    }

    private static DecodeResult maybeReturnResult(DecodeResult result) throws ChecksumException {
        String text = result.getText();
        if (text.charAt(0) == '0') {
            // Text 0123456789012 becomes 123456789012; the new result has no raw bytes, keeps the
            // delegate's points and is stamped with the current time.
            return new DecodeResult(text.substring(1),
                    null,
                    result.getResultPoints(),
                    BarcodeFormat.UPC_A,
                    System.currentTimeMillis());
        } else {
            throw ChecksumException.getInstance();
        }
    }

    @Override
    BarcodeFormat getFormat() {
        return BarcodeFormat.UPC_A;
    }

    @Override
    protected int decodeRow(BitVector row, int[] startRange, StringBuilder result) throws PreallocatedException {
        // Middle-section decoding goes straight to the delegate, with no leading-zero check.
        return delegate.decodeRow(row, startRange, result);
    }

    @Override
    public DecodeResult decodeRow(int rowNumber, BitVector row, Map<DecodeHintType, ?> hints) throws ChecksumException, PreallocatedException, LightweightException {
        return maybeReturnResult(delegate.decodeRow(rowNumber, row, hints));
    }

    @Override
    public DecodeResult decode(int rowNumber, BitVector row, int[] startGuardRange, Map<DecodeHintType, ?> hints) throws ChecksumException, PreallocatedException, LightweightException {
        return maybeReturnResult(delegate.decode(rowNumber, row, startGuardRange, hints));
    }

    @Override
    public DecodeResult decode(BarcodeInputStream image) throws ChecksumException, PreallocatedException {
        return maybeReturnResult(delegate.decode(image));
    }

    @Override
    public DecodeResult decode(BarcodeInputStream image, Map<DecodeHintType, ?> hints) throws ChecksumException, PreallocatedException {
        return maybeReturnResult(delegate.decode(image, hints));
    }

}
