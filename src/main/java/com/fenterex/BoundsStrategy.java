package com.fenterex;

import android.graphics.Rect;

public abstract class BoundsStrategy {
    public abstract Rect measureBounds(Size anchor, Size anchor2);

    protected abstract float measureScore(Size anchor, Size anchor2);
}
