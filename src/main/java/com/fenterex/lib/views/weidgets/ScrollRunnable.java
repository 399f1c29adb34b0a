/*
 * Snaps the shared floating window to the screen edge nearer the panel, then reapplies the layout.
 */
package com.fenterex.lib.views.weidgets;

class ScrollRunnable implements Runnable {

    final FloatingPanel panel;

    @Override
    public void run() {
        FloatWindowManager floatWindowManager = FloatWindowManager.InstanceHolder.instance;
        // For a 1080-wide screen and a 200-wide panel in the right half, x = 880, which puts it
        // flush right.
        floatWindowManager.layoutParams.x = this.panel.isInLeftHalf() ? 0 : this.panel.screenBounds.width() - this.panel.getMeasuredWidth();
        floatWindowManager.updateLayout();
    }

    ScrollRunnable(FloatingPanel panel) {
        this.panel = panel;
    }
}
