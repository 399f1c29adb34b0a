package com.fenterex.lib.views.weidgets;

import android.view.View;

class ClickHideListener implements View.OnClickListener {

    final ProgressWebDialog dialog;

    ClickHideListener(ProgressWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ProgressWebDialog.dismissDialog(dialog); // call the dismissDialog method with the dialog object
        dialog.hide(); // hide the dialog
    }
}
