package com.fenterex.lib.views.weidgets;

class DialogController$ShowSlideRunnable implements Runnable
{
    final DialogController owner;

    DialogController$ShowSlideRunnable(DialogController owner) { this.owner = owner; }

    @Override
    public void run()
    {
        // Prepares and shows the panel, then schedules the slide check last.
        owner.prepareSlide();
        owner.ensureVisible();
        DialogController.scheduleSlideCheck(owner);
    }
}
