/*
 * Builds a horizontal shake from three translate steps played back to back over 150 ms.
 */
package com.fenterex;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ShakeAnimationSet extends AnimationSet {
    public ShakeAnimationSet() {
        // Each child keeps its own interpolator.
        super(false);
        initAnimations();
    }

    private void initAnimations() {
        // Each start offset equals the previous step's end: 0 to 30 ms, 30 to 90 ms, 90 to 150 ms.
        TranslateAnimation anim1 = new TranslateAnimation(0.0f, -10.0f, 0.0f, 0.0f);
        anim1.setDuration(30);
        TranslateAnimation anim2 = new TranslateAnimation(0.0f, 20.0f, 0.0f, 0.0f);
        anim2.setStartOffset(30);
        anim2.setDuration(60);
        TranslateAnimation anim3 = new TranslateAnimation(0.0f, -20.0f, 0.0f, 0.0f);
        anim3.setStartOffset(90);
        anim3.setDuration(60);

        addAnimation(anim1);
        addAnimation(anim2);
        addAnimation(anim3);
    }
}
