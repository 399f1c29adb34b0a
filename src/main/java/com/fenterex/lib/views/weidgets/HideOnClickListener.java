/*
 * Click handler that only hides the given ProgressWebDialog, without dismissing it, whichever view
 * was clicked.
 */
package com.fenterex.lib.views.weidgets;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {

    final ProgressWebDialog dialog;

    HideOnClickListener(ProgressWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.hide();
    }
}
