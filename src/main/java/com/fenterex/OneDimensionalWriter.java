/*
 * encode with a size and hints reads the quiet zone, calls the subclass's one-argument encode to
 * get the module row, and then renderResult scales that row into a BitMatrix.
 */
package com.fenterex;

import java.util.Map;

/**
 * Base of the writers of 1D barcodes: a subclass turns the contents into a row of
 * modules, this class scales the row to the requested size.
 */
public abstract class OneDimensionalWriter implements BarcodeWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) {
        int sidesMargin = getDefaultMargin();
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            // The hint value may be any object, but its toString must parse as an int or parseInt
            // throws.
            sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        return renderResult(encode(contents), width, height, sidesMargin);
    }

    /**
     * @return the modules of the barcode, true for a bar
     */
    public abstract boolean[] encode(String contents);

    /**
     * @return the default quiet zone, in modules, on the sides of the barcode
     */
    public int getDefaultMargin() {
        return 10;
    }

    private static BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
        int inputWidth = code.length;
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        // A height of 0 or less still gives one row.
        int outputHeight = Math.max(1, height);
        // Example: 67 modules, margin 10 and width 200 give fullWidth 77, multiple 2 and
        // leftPadding (200 - 134) / 2 = 33, so the bars span x 33 to 166.
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        // Only bar modules are written, and each fills multiple columns across every row.
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                for (int y = 0; y < outputHeight; y++) {
                    for (int x = outputX; x < outputX + multiple; x++) {
                        output.set(x, y);
                    }
                }
            }
        }
        return output;
    }

    /**
     * Appends runs of alternating colours, starting with startColor (true for a bar).
     *
     * @return the number of modules appended
     */
    public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        // target must have room for the sum of the run lengths, counted from pos.
        boolean color = startColor;
        int numAdded = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos++] = color;
            }
            numAdded += len;
            color = !color;
        }
        return numAdded;
    }
}
