package com.fenterex;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BoundsStrategy {
    public abstract Rect measureBounds(Size size, Size target);

    protected abstract float measureScore(Size size, Size target);

    /** The size of sizes that scores best against target. */
    public Size getBestPreviewSize(List<Size> sizes, Size target) {
        List<Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new ScoreComparator(this, target));
        return sorted.get(0);
    }
}
