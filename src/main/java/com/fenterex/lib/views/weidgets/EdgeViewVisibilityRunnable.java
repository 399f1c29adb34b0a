/*
 * Packs a visibility change into a Runnable so that it can run later. The visibility value is
 * fixed at construction, but the target view is looked up from the owner only when run executes.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.DraggableEdgeView;

/**
 * Applies the visibility captured at construction to the owner's target view when run.
 */
class EdgeViewVisibilityRunnable implements Runnable
{
    final DraggableEdgeView owner;
    final int visibility;

    EdgeViewVisibilityRunnable(DraggableEdgeView owner, int newVisibility)
    {
        this.owner = owner;
        this.visibility = newVisibility;
    }

    @Override
    public void run() { DraggableEdgeView.getTargetView(owner).setVisibility(visibility); }
}
