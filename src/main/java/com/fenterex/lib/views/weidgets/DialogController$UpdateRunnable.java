package com.fenterex.lib.views.weidgets;

/**
 * Defers the owner's position update to whichever thread runs this.
 */
class DialogController$UpdateRunnable implements Runnable
{
    final DialogController owner;

    DialogController$UpdateRunnable(DialogController newOwner) { this.owner = newOwner; }

    @Override
    public void run() { owner.updatePosition(); }
}
