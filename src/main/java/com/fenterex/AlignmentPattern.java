/*
 * A ResultPoint that also carries an estimated module size, used to merge and compare detections.
 */
package com.fenterex;

public final class AlignmentPattern extends ResultPoint {
    private final float estimatedModuleSize;

    AlignmentPattern(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    AlignmentPattern combineEstimate(float i, float j, float newModuleSize) {
        // Parameter i is the row (y) and j the column (x); all three values are plain averages.
        float combinedX = (getX() + j) / 2.0f;
        float combinedY = (getY() + i) / 2.0f;
        return new AlignmentPattern(combinedX, combinedY, (estimatedModuleSize + newModuleSize) / 2.0f);
    }

    boolean aboutEquals(float moduleSize, float i, float j) {
        float moduleSizeDiff;
        // Example: sizes 4 and 6 differ by 2, which is within the estimate of 4, so they match.
        if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
            moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            if (moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize) {
                return true;
            }
        }
        return false;
    }
}
