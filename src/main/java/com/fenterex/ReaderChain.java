package com.fenterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class ReaderChain extends AbstractBarcodeReader {
    private final UpcEanReader[] readers;

    public ReaderChain(Map<DecodeHintType, ?> hints) {
        Collection<BarcodeFormat> possibleFormats =
                hints == null ? null : (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        Collection<UpcEanReader> readers = new ArrayList<>();
        if (possibleFormats != null) {
            if (possibleFormats.contains(BarcodeFormat.EAN_13)) {
                readers.add(new Ean13Reader());
            } else if (possibleFormats.contains(BarcodeFormat.UPC_A)) {
                readers.add(new UpcAReader());
            }
            if (possibleFormats.contains(BarcodeFormat.EAN_8)) {
                readers.add(new Ean8Reader());
            }
            if (possibleFormats.contains(BarcodeFormat.UPC_E)) {
                readers.add(new UpcEReader());
            }
        }
        if (readers.isEmpty()) {
            readers.add(new Ean13Reader());
            // UPC-A is covered by EAN-13
            readers.add(new Ean8Reader());
            readers.add(new UpcEReader());
        }
        this.readers = readers.toArray(new UpcEanReader[readers.size()]);
    }

    @Override
    public DecodeResult decodeRow(int rowNumber, BitVector row, Map<DecodeHintType, ?> hints)
            throws PreallocatedException {
        int[] startGuardPattern = UpcEanReader.findStartGuardPattern(row);
        for (UpcEanReader reader : readers) {
            DecodeResult result;
            try {
                result = reader.decode(rowNumber, row, startGuardPattern, hints);
            } catch (BaseException re) {
                continue;
            }
            // An EAN-13 result starting with "0" is reported as UPC-A (without the leading "0"),
            // but only when UPC-A is an accepted format.
            boolean ean13MayBeUPCA =
                    result.getFormat() == BarcodeFormat.EAN_13 && result.getText().charAt(0) == '0';
            Collection<BarcodeFormat> possibleFormats =
                    hints == null ? null : (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
            boolean canReturnUPCA = possibleFormats == null || possibleFormats.contains(BarcodeFormat.UPC_A);

            if (ean13MayBeUPCA && canReturnUPCA) {
                DecodeResult resultUPCA =
                        new DecodeResult(result.getText().substring(1),
                                result.getRawBytes(),
                                result.getResultPoints(),
                                BarcodeFormat.UPC_A,
                                System.currentTimeMillis());
                resultUPCA.putAllMetadata(result.getResultMetadata());
                return resultUPCA;
            }
            return result;
        }
        throw PreallocatedException.getInstance();
    }

    @Override
    public void reset() {
        for (UpcEanReader reader : readers) {
            reader.getClass();
        }
    }
}
