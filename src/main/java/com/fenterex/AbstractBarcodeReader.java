/*
 * Decodes one-dimensional barcodes by reading single binarized rows of an image and handing each
 * row to the subclass's decodeRow. decode first scans rows outward from the vertical middle,
 * trying each row forward and then reversed. If that finds nothing, the TRY_HARDER hint is present
 * and the image can rotate, it repeats the scan on a counter-clockwise rotated image and maps the
 * orientation and result points back. The static helpers measure runs of bars and spaces and score
 * them against expected width patterns for subclasses.
 */
package com.fenterex;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public abstract class AbstractBarcodeReader implements Reader {

    /**
     * 使用BarcodeInputStream 接口, 去解码。
     *
     * @param barcodeInputStream 位图参数
     * @throws PreallocatedException 如果没找到返回该异常
     */
    @Override
    public DecodeResult decode(BarcodeInputStream barcodeInputStream) throws ChecksumException, PreallocatedException {
        // Null hints mean TRY_HARDER is absent, so a failed scan is never retried on a rotated
        // image.
        return decode(barcodeInputStream, null);
    }

    @Override
    public DecodeResult decode(BarcodeInputStream barcodeInputStream,
                               Map<DecodeHintType, ?> hints) throws ChecksumException, PreallocatedException {
        try {
            return doDecode(barcodeInputStream, hints);
        } catch (PreallocatedException pfe) {
            // Only the presence of the key matters; its value is never read.
            boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
            if (tryHarder && barcodeInputStream.isRotateSupported()) {
                BarcodeInputStream rotatedImage = barcodeInputStream.rotateCounterClockwise();
                // The retry on the rotated image is not guarded, so its PreallocatedException
                // reaches the caller in place of the first one.
                DecodeResult result = doDecode(rotatedImage, hints);
                Map<DecodeField, Object> metadata = result.getResultMetadata();
                // The orientation is 270 plus any orientation reported on the rotated image,
                // modulo 360; a row found reversed there reports 180, giving (270 + 180) % 360 =
                // 90.
                int orientation = 270;
                if (metadata != null && metadata.containsKey(DecodeField.ORIENTATION)) {
                    orientation += (Integer) metadata.get(DecodeField.ORIENTATION);
                    orientation %= 360;
                }
                result.putMetadata(DecodeField.ORIENTATION, orientation);
                // Update result points
                ResultPoint[] points = result.getResultPoints();
                if (points != null) {
                    int height = rotatedImage.getHeight();
                    for (int i = 0; i < points.length; i++) {
                        // Maps each point back from the rotated image: new x = rotated height − y
                        // − 1 and new y = old x; with height 100, (10, 20) becomes (79, 10).
                        points[i] = new ResultPoint(height - points[i].getY() - 1, points[i].getX());
                    }
                }
                return result;
            } else {
                // Without TRY_HARDER or rotation support, the exception from the first scan is
                // passed on.
                throw pfe;
            }
        }
    }

    /**
     * The class holds no fields, so there is nothing to clear between decodes.
     */
    @Override
    public void reset() {
        // do nothing
    }


    /**
     * 使用位图(二维码等图像),图像分为黑白,去解码。
     *
     * @param barcodeInputStream 位图参数
     * @throws PreallocatedException 如果没有找到结果
     */
    private DecodeResult doDecode(BarcodeInputStream barcodeInputStream,
                                  Map<DecodeHintType, ?> hints) throws PreallocatedException {

        int width = barcodeInputStream.getWidth();
        int height = barcodeInputStream.getHeight();
        // One BitVector is passed into every getBlackRow call, and whatever it returns is reused
        // for the next row.
        BitVector row = new BitVector(width);
        // 取二维码中心点的行,来识别
        int middle = height >> 1;
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        // The step is height/256 in try-harder mode and height/32 otherwise, and at least 1; for
        // height 480 that is 1 and 15.
        int rowStep = Math.max(1, height >> (tryHarder ? 8 : 5));
        int maxLines;
        if (tryHarder) {
            maxLines = height;   //尝试图像的每一行
        } else {
            maxLines = 15;   //最多扫描15行
        }
        for (int x = 0; x < maxLines; x++) {

            // Rows alternate around the middle: x = 0 gives middle, x = 1 gives middle − rowStep,
            // x = 2 gives middle + rowStep, x = 3 gives middle − 2·rowStep, and so on.
            int rowStepsAboveOrBelow = (x + 1) / 2;
            boolean isAbove = (x & 0x01) == 0; // true的话向前,否则向后
            int rowNumber = middle + rowStep * (isAbove ? rowStepsAboveOrBelow : -rowStepsAboveOrBelow);
            // The first row that falls outside the image ends the whole scan.
            if (rowNumber < 0 || rowNumber >= height) {
                // Oops, if we run off the top or bottom, stop
                break;
            }
            try {
                row = barcodeInputStream.getBlackRow(rowNumber, row);  // 取一行的黑白数据
            } catch (PreallocatedException skip) {
                // A row that cannot be binarized is skipped, and the next row is tried.
                continue;
            }
            for (int attempt = 0; attempt < 2; attempt++) {     // 每一行 正向,逆序扫描
                if (attempt == 1) { // trying again?
                    // The row is reversed in place, so decodeRow reads it right to left; this
                    // catches barcodes that are upside down.
                    row.reverse();                             // 沿着此行左右翻转 向量
                    if (hints != null && hints.containsKey(DecodeHintType.RESULT_POINT_CALLBACK)) {
                        // The copy without the callback replaces hints for all later rows and
                        // attempts too, and the caller's own map is left unchanged.
                        Map<DecodeHintType, Object> newHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
                        newHints.putAll(hints);
                        // Remove callback to potentially avoid "double hit" in callback.
                        newHints.remove(DecodeHintType.RESULT_POINT_CALLBACK);
                        hints = newHints;
                    }
                }
                // 使用decodeRow() 进行解码 , 如果失败, 会抛出异常
                try {
                    // Look for a barcode

                    DecodeResult result = decodeRow(rowNumber, row, hints);
                    // 找Barcode
                    // We found our barcode
                    if (attempt == 1) {
                        // But it was upside down, so note that
                        result.putMetadata(DecodeField.ORIENTATION, 180);
                        // And remember to flip the result points horizontally.
                        ResultPoint[] points = result.getResultPoints();
                        if (points != null) {
                            // Only the first two points are mirrored, x → width − x − 1 (width
                            // 640: x = 100 becomes 539), so a non-null point array needs at least
                            // two entries.
                            points[0] = new ResultPoint(width - points[0].getX() - 1, points[0].getY());
                            points[1] = new ResultPoint(width - points[1].getX() - 1, points[1].getY());
                        }
                    }
                    return result;
                } catch (BaseException re) {
                    // Any BaseException from decodeRow moves on to the next attempt or row.
                    continue;
                }
            }
        }
        // Reached when every sampled row fails in both directions.
        throw PreallocatedException.getInstance();
    }

    /**
     * 我们将用这个来解码一行, 但是我们不知道它是否是Barcodes(二维码)
     */
    public abstract DecodeResult decodeRow(int rowNumber,
                                           BitVector row,
                                           Map<DecodeHintType, ?> hints)
            throws ChecksumException, PreallocatedException, LightweightException;

    /**
     * 该方法显示出二值化后每行像素点的0－1分布,例如11000111表示黑2个,然后白3个,然后黑3个。
     * 记录“图案”线或空块的条形码中的实际大小
     * 检测线的边缘(大概)。
     * 从row假设行开始计算编码元素的宽度数
     *
     * @param row     row原始数据
     * @param counters 每个条/空区的宽度
     * @throws PreallocatedException 当无法填满 counters 时抛出异常
     */
    protected static void recordPattern(BitVector row,
                                        int start,
                                        int[] counters) throws PreallocatedException {
        // Counter k receives the length of the k-th run of same-colored pixels starting at start;
        // the first counter counts the color found at start.
        int numCounters = counters.length;
        Arrays.fill(counters, 0, numCounters, 0);// 将counters清零
        int end = row.getSize();
        if (start >= end) {
            throw PreallocatedException.getInstance();
        }
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        while (i < end) {
            // XOR with isWhite is true when the pixel has the current run's color: black when
            // isWhite is false, white when it is true.
            if (row.get(i) ^ isWhite) { // 与当前颜色相同
                counters[counterPosition]++;
            } else {
                counterPosition++;
                if (counterPosition == numCounters) {
                    break;
                } else {
                    // The new run already holds the pixel that ended the previous one, so it
                    // starts at 1.
                    counters[counterPosition] = 1;
                    isWhite = !isWhite; // 反过来, 我们扫描另一个颜色
                }
            }
            i++;
        }
        // If we read fully the last section of pixels and filled up our counters -- or filled
        // the last counter but ran off the side of the image, OK. Otherwise, a problem.
        if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end))) {
            throw PreallocatedException.getInstance();
        }
    }

    // 从start向前回退, 越过 counters.length 次颜色变化, 再从该位置正向记录
    protected static void recordPatternInverted(BitVector row,
                                                int start,
                                                int[] counters) throws PreallocatedException {
        // The loop runs while transitionsLeft >= 0, so it must cross counters.length + 1 color
        // changes going left.
        int transitionsLeft = counters.length;
        boolean last = row.get(start);
        while (start > 0 && transitionsLeft >= 0) {
            start--;
            if (row.get(start) != last) {
                transitionsLeft--;
                last = !last;
            }
        }
        // Reaching the row's start before enough changes have been crossed means the pattern
        // cannot fit.
        if (transitionsLeft >= 0) {
            throw PreallocatedException.getInstance();
        }
        // This steps from the last pixel of the run beyond the final change to the first pixel of
        // the next run, so the counters cover the counters.length runs that end just before the
        // run containing the original start.
        start++;
        recordPattern(row, start, counters);
    }

    /**
     * counters and pattern are read at the same indices, so pattern needs at least counters.length
     * entries.
     */
    protected static float patternMatchVariance(int[] counters,
                                                int[] pattern,
                                                float maxIndividualVariance) {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        // An example is 3 pixels measured against a pattern of 4 units.
        if (total < patternLength) {
            // If we don't even have one pixel per unit of bar width, assume this
            // is too small to reliably match, so fail:
            return Float.POSITIVE_INFINITY;
        }

        // The unit width is the number of pixels per pattern unit, and the per-element limit is
        // scaled into pixels to match.
        float unitBarWidth = (float) total / patternLength;
        maxIndividualVariance *= unitBarWidth;

        float totalVariance = 0.0f;
        for (int x = 0; x < numCounters; x++) {
            int counter = counters[x];
            float scaledPattern = pattern[x] * unitBarWidth;
            // Example: counters [3, 4, 1] and pattern [1, 2, 1] give unit 2, expected [2, 4, 2]
            // and differences 1, 0, 1; unless a limit is exceeded, the result is 2 / 8 = 0.25.
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
