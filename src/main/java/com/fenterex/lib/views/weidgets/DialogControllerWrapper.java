/*
 * Adapts a LoadingDialog to the DialogUtil callback interface by forwarding show and dismiss calls
 * and turning a numeric cancel mode into the dialog's cancelable flag.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.lib.utils.DialogUtil;

class DialogControllerWrapper implements DialogUtil.DialogUtilCallback {
    final LoadingDialog dialog;
    DialogControllerWrapper(final LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        this.dialog.dismiss();
    }

    @Override
    public void show() {
        this.dialog.show();
    }

    @Override
    public void setCancelMode(final int n) {
        // Mode 1 makes the dialog non-cancelable; every other value, including 0, leaves it
        // cancelable.
        this.dialog.setCancelable(n != 1);
    }
}
