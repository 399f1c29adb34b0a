package com.fenterex.lib.views.weidgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener implementation for animator events.
 */
class AnimationEndListener extends AnimatorListenerAdapter
{
    /**
     * The owning object.
     */
    final FloatingPanel owner;

    /**
     * Constructs a new instance.
     *
     * @param newOwner the owning object
     */
    AnimationEndListener(FloatingPanel newOwner) { this.owner = newOwner; }

    /**
     * A cancelled animation counts as finished, so a waiting thread is released either way.
     */
    @Override
    public void onAnimationCancel(Animator animation) { onAnimationEnd(animation); }

    @Override
    public void onAnimationEnd(final Animator animation)
    {
        // notifyAll needs the owner's lock held. It wakes every thread waiting in
        // WaitForUiRunnable.
        synchronized(owner.lock)
        {
            owner.lock.notifyAll();
        }
    }
}
