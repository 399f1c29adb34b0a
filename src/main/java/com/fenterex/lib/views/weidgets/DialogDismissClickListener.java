package com.fenterex.lib.views.weidgets;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    /**
     * This is the runnable whose own owner field holds the WebDialog that gets dismissed.
     */
    final DialogDismissRunnable owner;

    /**
     * Click listener that dismisses the WebDialog held by a DialogDismissRunnable. It reaches
     * through that runnable's owner field rather than running it.
     */
    DialogDismissClickListener(DialogDismissRunnable dialogDismissRunnable) {
        owner = dialogDismissRunnable;
    }

    @Override
    public void onClick(View view) {
        owner.owner.dismiss();
    }
}
