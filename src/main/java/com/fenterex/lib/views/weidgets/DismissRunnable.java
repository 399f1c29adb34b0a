/*
 * Wraps a Dialog so that its dismissal can be queued as a Runnable and carried out later.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

class DismissRunnable implements Runnable {

    final Dialog dialog;

    DismissRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
