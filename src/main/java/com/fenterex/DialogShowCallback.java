/*
 * Ties a LoadingDialog to a DialogContainer: showing the container passes the dialog's show call
 * to container.post, dismissing it destroys the dialog's web view, and with a null dialog both
 * callbacks do nothing.
 */
package com.fenterex;


import com.fenterex.lib.views.weidgets.DialogContainer;
import com.fenterex.lib.views.weidgets.LoadingDialog;

final class DialogShowCallback implements DialogContainer.Listener {

    final LoadingDialog loadingDialog;

    DialogShowCallback(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void onDismiss() {
        if (loadingDialog != null) {
            loadingDialog.destroyWebView();
        }
    }

    public void onShow(DialogContainer container) {
        if (loadingDialog != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();
                }
            };

            container.post(runnable);
        }
    }
}
