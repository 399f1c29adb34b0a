/*
 * Renders text as a PDF417 symbol in a BitMatrix. encode reads the hints, has SymbolEncoder build
 * the symbol, and measures it at the base scale. It turns the symbol a quarter when its shape
 * disagrees with the requested area, then rebuilds it at the largest whole scale that fits.
 * renderMatrix then places the cells inside the margin, and rotate90 is applied to both builds so
 * their orientation agrees.
 */
package com.fenterex;

import com.example.nativeloader.NativeLoader;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements BarcodeWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {

        // Any other format is rejected before any encoding work starts.
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException(NativeLoader.decodeString(new byte[]{}, new byte[]{}) + format);
        }

        SymbolEncoder codeEncoder = new SymbolEncoder(false);
        int margin = 30;
        int layers = 2;
        // Hints may be null, and their values are read through toString, so a MARGIN given as the
        // Integer 10 or as the String "10" gives the same result.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.COMPACT)) {
                codeEncoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.ECC_LEVEL)) {
                codeEncoder.setCompaction(Mode.valueOf(hints.get(EncodeHintType.ECC_LEVEL).toString()));
            }
            if (hints.containsKey(EncodeHintType.REGION)) {
                codeEncoder.setRegion(0, 0, 0, 0);
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.LAYERS).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARSET)) {
                codeEncoder.setCharset(Charset.forName(hints.get(EncodeHintType.CHARSET).toString()));
            }
        }
        codeEncoder.encode(contents, layers);
        // This first build uses the base scale only to learn the symbol's size in cells.
        byte[][] matrixValues = codeEncoder.getMatrixBuilder().buildMatrix(1, 4);
        // Rotate when the symbol's orientation does not match the requested area.
        boolean needsRotation = (matrixValues[0].length < matrixValues.length) ^ height > width;
        // XOR example: a symbol 20 cells wide and 60 tall, asked for in a 200 by 100 area, has one
        // side true and one false, so it is turned. When both or neither are taller than wide, it
        // is left as built.
        if (needsRotation) {
            matrixValues = rotate90(matrixValues);
        }
        // Integer division, keeping the smaller axis: a 60 by 20 matrix in 200 by 100 gives 3 and
        // 5, so factor 3. A factor of 0 or 1 keeps the base build.
        int wfactor = width / matrixValues[0].length;
        int hfactor = height / matrixValues.length;
        int factor = wfactor < hfactor ? wfactor : hfactor;
        if (factor > 1) {
            // The scaled build comes back unrotated, so it must be turned again the same way.
            matrixValues = codeEncoder.getMatrixBuilder().buildMatrix(factor, 4 * factor);
            if (needsRotation) {
                matrixValues = rotate90(matrixValues);
            }
        }
        return renderMatrix(matrixValues, margin);
    }

    /**
     * Only cells equal to 1 are set, and rows are written from the bottom up. With margin 30 and
     * 20 rows the canvas is 80 tall, so row 0 lands at y 49 and row 19 at y 30.
     */
    private static BitMatrix renderMatrix(byte[][] matrix, int margin) {
        BitMatrix result = new BitMatrix(matrix[0].length + 2 * margin, matrix.length + 2 * margin);
        result.clear();
        int height = result.getHeight() - margin - 1;
        for (int ii = 0; ii < matrix.length; ++ii) {
            for (int jj = 0; jj < matrix[0].length; ++jj) {
                if (matrix[ii][jj] == 1) {
                    result.set(jj + margin, height);
                }
            }
            --height;
        }
        return result;
    }

    /**
     * Turns the matrix a quarter clockwise: row r of n rows becomes column n-1-r, so rows [a b c]
     * and [d e f] become [d a], [e b] and [f c].
     */
    private static byte[][] rotate90(byte[][] matrix) {
        byte[][] result = new byte[matrix[0].length][matrix.length];

        for (int rowIndex = 0; rowIndex < matrix.length; rowIndex++) {
            int colIndex = matrix.length - rowIndex - 1;

            for (int i = 0; i < matrix[0].length; i++)
                result[i][colIndex] = matrix[rowIndex][i];
        }
        return result;
    }

}
