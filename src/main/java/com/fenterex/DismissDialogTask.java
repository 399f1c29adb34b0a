/*
 * Runnable that closes the dialog passed at construction whenever it runs.
 */
package com.fenterex;

import android.app.Dialog;

class DismissDialogTask implements Runnable {
    final Dialog owner;

    DismissDialogTask(ActionDispatcher dispatcher, Dialog dialog) {
        owner = dialog;
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
