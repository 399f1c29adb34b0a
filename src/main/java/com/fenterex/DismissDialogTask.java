package com.fenterex;

import android.app.Dialog;

import com.fenterex.lib.views.weidgets.WaitForUiRunnable;

class DismissDialogTask implements Runnable {
    final WaitForUiRunnable owner;

    DismissDialogTask(AccountBindManager accountBindManager, WaitForUiRunnable ownerRunnable) {
        owner = ownerRunnable;
    }

    @Override
    public void run() {
        ((Dialog) owner).dismiss();
    }
}
