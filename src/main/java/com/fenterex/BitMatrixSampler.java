/*
 * Resamples a source bit matrix onto a new targetWidth by targetHeight grid, one row at a time.
 * Each row's cell centres are written as interleaved x,y pairs, mapped through the PointTransform
 * into source coordinates, and each mapped point copies one source bit. Points one cell past an
 * edge are clamped onto it, points farther out abort the sample, and failures surface as the
 * shared PreallocatedException.
 */
package com.fenterex;

public final class BitMatrixSampler {
    private static BitMatrixSampler INSTANCE = new BitMatrixSampler();

    public BitMatrix sampleGrid(
            BitMatrix matrix, int targetWidth, int targetHeight, PointTransform transform)
            throws PreallocatedException {
        if (targetWidth <= 0 || targetHeight <= 0) {
            throw PreallocatedException.getInstance();
        }
        BitMatrix bits = new BitMatrix(targetWidth, targetHeight);
        // Holds x at even indices and y at odd ones, so targetWidth 3 gives six slots.
        int mappingWidth = 2 * targetWidth;
        float[] mappingPoints = new float[mappingWidth];
        for (int v = 0; v < targetHeight; v++) {
            float sourceY = (float) v + 0.5f;
            for (int u = 0; u < mappingWidth; u += 2) {
                // Integer division gives the column, so u = 4 yields x = 2.5, the centre of column
                // 2.
                mappingPoints[u] = u / 2 + 0.5f;
                mappingPoints[u + 1] = sourceY;
            }
            // Mapped coordinates are read back from mappingPoints, so the transform must overwrite
            // it in place.
            transform.transform(mappingPoints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Pull points lying one step outside the matrix back onto its edge, from the start
            boolean nudged = true;
            // Stops at the first point that needed no clamping, so only a leading run of edge
            // points is checked here.
            for (int offset = 0; offset < mappingWidth && nudged; offset += 2) {
                int x = (int) mappingPoints[offset];
                int y = (int) mappingPoints[offset + 1];
                // The cast truncates toward zero, so x == -1 only for values in (-2, -1]; with
                // width 100, 100.4 is clamped to 99 while 101.0 throws.
                if (x < -1 || x > width || y < -1 || y > height) {
                    throw PreallocatedException.getInstance();
                }
                nudged = false;
                if (x == -1) {
                    mappingPoints[offset] = 0.0f;
                    nudged = true;
                } else if (x == width) {
                    mappingPoints[offset] = width - 1;
                    nudged = true;
                }
                if (y == -1) {
                    mappingPoints[offset + 1] = 0.0f;
                    nudged = true;
                } else if (y == height) {
                    mappingPoints[offset + 1] = height - 1;
                    nudged = true;
                }
            }
            // and the same from the end
            nudged = true;
            for (int offset = mappingWidth - 2; offset >= 0 && nudged; offset -= 2) {
                int x = (int) mappingPoints[offset];
                int y = (int) mappingPoints[offset + 1];
                if (x < -1 || x > width || y < -1 || y > height) {
                    throw PreallocatedException.getInstance();
                }
                nudged = false;
                if (x == -1) {
                    mappingPoints[offset] = 0.0f;
                    nudged = true;
                } else if (x == width) {
                    mappingPoints[offset] = width - 1;
                    nudged = true;
                }
                if (y == -1) {
                    mappingPoints[offset + 1] = 0.0f;
                    nudged = true;
                } else if (y == height) {
                    mappingPoints[offset + 1] = height - 1;
                    nudged = true;
                }
            }
            try {
                for (int u = 0; u < mappingWidth; u += 2) {
                    int x =
                            (int) mappingPoints[u];
                    int y =
                            (int) mappingPoints[u + 1];
                    if (matrix.get(x, y)) {
                        bits.set(u / 2, v);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                // Index errors from the read are reported as the shared exception, the same as the
                // range checks above.
                throw PreallocatedException.getInstance();
            }
        }
        return bits;
    }

    public static BitMatrixSampler getInstance() {
        return INSTANCE;
    }
}
