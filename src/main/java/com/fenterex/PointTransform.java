package com.fenterex;

/**
 * Maps points of a sampled grid onto the image (a perspective transform).
 */
public interface PointTransform {

    /** Maps the points in place: x at even indexes, y at the odd index after it. */
    void transform(float[] points);
}
