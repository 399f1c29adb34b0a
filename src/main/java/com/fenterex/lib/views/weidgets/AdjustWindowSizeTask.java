/*
 * Runnable that re-fits the owning WebViewDialog's window through its static adjustWindowSize, so
 * that resize can be posted to run later.
 */
package com.fenterex.lib.views.weidgets;

class AdjustWindowSizeTask implements Runnable {
    final WebViewDialog owner;
    AdjustWindowSizeTask(WebViewDialog webViewDialog) {
        this.owner = webViewDialog;
    }
    @Override
    public void run() {
        WebViewDialog.adjustWindowSize(this.owner);
    }
}
