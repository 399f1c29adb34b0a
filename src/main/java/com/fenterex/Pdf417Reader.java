/*
 * Decodes a PDF417 symbol from an image. Detector finds the corner points of each symbol,
 * SegmentBuilder reads the codewords between them, and each read becomes a DecodeResult with the
 * error-correction level and any macro metadata attached. Only the first result is returned, and
 * an empty detection throws the shared PreallocatedException.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.Map;

public final class Pdf417Reader implements Reader {
    @Override
    public DecodeResult decode(BarcodeInputStream binaryBitmap) throws ChecksumException, PreallocatedException, LightweightException {
        return decode(binaryBitmap, null);
    }

    /**
     * The reader holds no state between calls, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

    @Override
    public DecodeResult decode(BarcodeInputStream binaryBitmap, Map<DecodeHintType, ?> map) throws ChecksumException, PreallocatedException, LightweightException {
        ArrayList<DecodeResult> arrayList = new ArrayList<>();
        DetectorResult detect = Detector.detect(binaryBitmap, false);
        for (ResultPoint[] resultPointArr : detect.getPoints()) {
            // Points 4 to 7 frame the codewords, and the width bounds come from horizontal
            // distances between point pairs. The distances of the second and fourth pairs are
            // scaled by 17/18 before the comparison. Example: distances 34 and 36 give a minimum
            // of min(34, 36*17/18 = 34) = 34.
            SegmentData build = SegmentBuilder.build(detect.getBits(), resultPointArr[4], resultPointArr[5], resultPointArr[6], resultPointArr[7], Math.min(Math.min(axisDistanceMin(resultPointArr[0], resultPointArr[4]), (axisDistanceMin(resultPointArr[6], resultPointArr[2]) * 17) / 18), Math.min(axisDistanceMin(resultPointArr[1], resultPointArr[5]), (axisDistanceMin(resultPointArr[7], resultPointArr[3]) * 17) / 18)), Math.max(Math.max(axisDistanceMax(resultPointArr[0], resultPointArr[4]), (axisDistanceMax(resultPointArr[6], resultPointArr[2]) * 17) / 18), Math.max(axisDistanceMax(resultPointArr[1], resultPointArr[5]), (axisDistanceMax(resultPointArr[7], resultPointArr[3]) * 17) / 18)));
            DecodeResult decodeResult = new DecodeResult(build.getText(), build.getBytes(), resultPointArr, BarcodeFormat.UNKNOWN, System.currentTimeMillis());
            decodeResult.putMetadata(DecodeField.SUFFIX, build.getEcLevel());
            MacroPdf417Metadata metadata = (MacroPdf417Metadata) build.getTag();
            if (metadata != null) {
                decodeResult.putMetadata(DecodeField.TAG, metadata);
            }
            arrayList.add(decodeResult);
        }
        // An empty detection leaves the list empty and ends in the throw below.
        DecodeResult[] decodeResultArr = arrayList.toArray(new DecodeResult[arrayList.size()]);
        if (decodeResultArr == null || decodeResultArr.length == 0 || decodeResultArr[0] == null) {
            throw PreallocatedException.getInstance();
        }
        return decodeResultArr[0];
    }

    private static int axisDistanceMin(ResultPoint resultPoint, ResultPoint resultPoint2) {
        if (resultPoint == null || resultPoint2 == null) {
            // MAX_VALUE makes a missing point lose every Math.min, so the other pair decides the
            // bound.
            return Integer.MAX_VALUE;
        }
        // The float difference is truncated toward zero, so 33.9 becomes 33.
        return (int) Math.abs(resultPoint.getX() - resultPoint2.getX());
    }

    private static int axisDistanceMax(ResultPoint resultPoint, ResultPoint resultPoint2) {
        if (resultPoint == null || resultPoint2 == null) {
            // 0 does the same for Math.max.
            return 0;
        }
        return (int) Math.abs(resultPoint.getX() - resultPoint2.getX());
    }
}
