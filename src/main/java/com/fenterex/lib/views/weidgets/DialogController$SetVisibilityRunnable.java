package com.fenterex.lib.views.weidgets;

/**
 * Applies the visibility captured at construction to the owner's target view when run.
 */
class DialogController$SetVisibilityRunnable implements Runnable
{
    final DialogController owner;
    final int visibility;

    DialogController$SetVisibilityRunnable(DialogController owner, int newVisibility)
    {
        this.owner = owner;
        this.visibility = newVisibility;
    }

    @Override
    public void run() { DialogController.getTargetView(owner).setVisibility(visibility); }
}
