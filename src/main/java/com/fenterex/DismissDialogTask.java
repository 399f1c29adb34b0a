package com.fenterex;

import android.app.Dialog;

class DismissDialogTask implements Runnable {
    final Dialog owner;

    DismissDialogTask(ActionDispatcher accountBindManager, Dialog ownerRunnable) {
        owner = ownerRunnable;
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
