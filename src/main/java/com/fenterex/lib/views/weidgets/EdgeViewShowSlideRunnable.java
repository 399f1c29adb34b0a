/*
 * Runnable that returns a DraggableEdgeView to its resting place and then schedules the slide
 * check. It keeps only the view it acts on.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.DraggableEdgeView;

class EdgeViewShowSlideRunnable implements Runnable
{
    final DraggableEdgeView owner;

    EdgeViewShowSlideRunnable(DraggableEdgeView owner) { this.owner = owner; }

    @Override
    public void run()
    {
        // Resets the panel and snaps it to the nearer edge, then schedules the slide check last.
        owner.resetState();
        DraggableEdgeView.snapToEdge(owner);
        DraggableEdgeView.scheduleSlideCheck(owner);
    }
}
