/*
 * Wraps a single call to the owner's updateVisibleFrame in a Runnable so that it can be posted or
 * run later. The owner is fixed when the runnable is built.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.DraggableEdgeView;

/**
 * Defers the owner's position update to whichever thread runs this.
 */
class EdgeViewUpdateRunnable implements Runnable
{
    final DraggableEdgeView owner;

    EdgeViewUpdateRunnable(DraggableEdgeView newOwner) { this.owner = newOwner; }

    @Override
    public void run() { owner.updateVisibleFrame(); }
}
