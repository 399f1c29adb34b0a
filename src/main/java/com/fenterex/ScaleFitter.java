/*
 * Fits a size to a target by scaling it, centring the scaled rectangle over the target, and
 * scoring how good that fit is.
 */
package com.fenterex;

import android.graphics.Rect;
import android.util.Log;

import com.example.nativeloader.NativeLoader;

public class ScaleFitter extends BoundsStrategy {
    @Override
    public Rect measureBounds(Size size, Size target) {
        Size scaled = size.scaleTo(target);
        Log.i("", NativeLoader.decodeString(new byte[]{}, new byte[]{}) + size + NativeLoader.decodeString(new byte[]{}, new byte[]{}) + scaled + NativeLoader.decodeString(new byte[]{}, new byte[]{}) + target);
        // Each offset is half the overflow, so scaled 120x100 on target 100x100 gives offsetX 10
        // and bounds (-10,0,110,100); an odd overflow of 1 truncates to 0.
        int offsetX = (scaled.width - target.width) / 2;
        int offsetY = (scaled.height - target.height) / 2;
        return new Rect(-offsetX, -offsetY, scaled.width - offsetX, scaled.height - offsetY);
    }

    @Override
    protected float measureScore(Size size, Size target) {
        // Non-positive dimensions score 0, which also avoids dividing by a zero width.
        if (size.width > 0 && size.height > 0) {
            Size scaled = size.scaleTo(target);
            float ratio = (float)scaled.width / (float)size.width;
            // Upscaling by 2 scores (1/2)^1.1, about 0.47; a downscale ratio such as 0.5 scores
            // 0.5.
            float scaleScore = ratio > 1.0F ? (float)Math.pow(1.0F / ratio, 1.1D) : ratio;
            float coverage = (float)target.width / (float)scaled.width * ((float)target.height / (float)scaled.height);
            return scaleScore * (1.0F / coverage / coverage / coverage);
        } else {
            return 0.0F;
        }
    }
}
