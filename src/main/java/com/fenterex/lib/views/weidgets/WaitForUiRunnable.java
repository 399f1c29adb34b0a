/*
 * Starts the panel's edge animation on the UI thread, then blocks the calling thread on the
 * panel's lock until notifyAll is called on that lock.
 */
package com.fenterex.lib.views.weidgets;

public class WaitForUiRunnable implements Runnable
{
    final FloatingPanel owner;

    WaitForUiRunnable(FloatingPanel owner) { this.owner = owner; }
    
    @Override
    public void run()
    {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                FloatingPanel panel = WaitForUiRunnable.this.owner;
                FloatingPanel.animateToEdge(panel, panel.decelerateInterpolator);
            }
        });
        
        // Block until the animation listener signals completion
        synchronized(owner.lock)
        {
            // Any exception, including interruption, is only printed, and run then returns.
            try { owner.lock.wait(); }
            catch (Exception e) { e.printStackTrace(); }
        }
    }
}
