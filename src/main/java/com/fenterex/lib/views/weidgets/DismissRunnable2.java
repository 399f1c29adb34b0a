package com.fenterex.lib.views.weidgets;

final class DismissRunnable2 implements Runnable {
    DismissRunnable2(LoadingDialog param) {
        this.owner = param;
    }
    final LoadingDialog owner;

    @Override
    public void run() {
        this.owner.dismiss();
    }
}
