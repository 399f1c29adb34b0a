/*
 * Closes the given ProgressWebDialog on any click, calling dismiss and then hide on the same
 * dialog, whatever view was clicked.
 */
package com.fenterex.lib.views.weidgets;

import android.view.View;

class ClickHideListener implements View.OnClickListener {

    final ProgressWebDialog dialog;

    ClickHideListener(ProgressWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss(); // dismiss the dialog
        dialog.hide(); // hide the dialog
    }
}
