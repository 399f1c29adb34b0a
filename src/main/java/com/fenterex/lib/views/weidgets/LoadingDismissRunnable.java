/*
 * Dismisses the given LoadingDialog when run, so that the dismissal can be posted to a handler or
 * delayed.
 */
package com.fenterex.lib.views.weidgets;

final class LoadingDismissRunnable implements Runnable {
    LoadingDismissRunnable(LoadingDialog param) {
        this.owner = param;
    }
    final LoadingDialog owner;

    @Override
    public void run() {
        this.owner.dismiss();
    }
}
