package com.fenterex;

import android.graphics.Rect;

public abstract class BoundsStrategy {
    public abstract Rect measureBounds(Anchor anchor, Anchor anchor2);

    protected abstract float measureScore(Anchor anchor, Anchor anchor2);
}
