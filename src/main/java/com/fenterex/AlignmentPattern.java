package com.fenterex;

public final class AlignmentPattern extends ResultPoint {
    private final float depth;

    AlignmentPattern(float x, float y, float z) {
        super(x, y);
        depth = z;
    }

    AlignmentPattern midpoint(float x, float y, float z) {
        float oX = (getX() + y) / 2.0f;
        float oY = (getY() + x) / 2.0f;
        return new AlignmentPattern(oX, oY, (depth + z) / 2.0f);
    }

    boolean isWithin(float epsilon, float x, float y) {
        float depthDiff;
        if (Math.abs(x - getY()) <= epsilon && Math.abs(y - getX()) <= epsilon) {
            depthDiff = Math.abs(epsilon - depth);
            if (depthDiff <= 1.0f || depthDiff <= depth) {
                return true;
            }
        }
        return false;
    }
}
