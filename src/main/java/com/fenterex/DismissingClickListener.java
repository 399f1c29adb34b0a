/*
 * Wraps a click listener so that on every click the wrapped listener runs first and the rating
 * dialog is dismissed afterwards.
 */
package com.fenterex;

import android.view.View;

class DismissingClickListener implements View.OnClickListener {
    final RatingDialog popup;
    final View.OnClickListener listener;

    DismissingClickListener(RatingDialog popup, View.OnClickListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        popup.dismiss();
    }
}
