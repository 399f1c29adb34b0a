/*
 * Runnable that dismisses the given WebDialog each time it runs, so a dismissal can be posted.
 */
package com.fenterex.lib.views.weidgets;

class DialogDismissRunnable implements Runnable {
    final WebDialog owner;

    DialogDismissRunnable(WebDialog webDialog) {
        owner = webDialog;
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
