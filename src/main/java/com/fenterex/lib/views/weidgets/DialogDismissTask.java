package com.fenterex.lib.views.weidgets;

class DialogDismissTask implements Runnable {
    final WebViewDialog owner;
    DialogDismissTask(WebViewDialog webViewDialog) {
        this.owner = webViewDialog;
    }
    @Override
    public void run() {
        WebViewDialog.adjustWindowSize(this.owner);
    }
}
