/*
 * On each click, builds and shows a new MessageDialog with the stored message centered, a title
 * and button label decoded at runtime, and a confirm action that hides it.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.example.nativeloader.NativeLoader;
import com.fenterex.MessageDialog;

final class ConfirmDialogClickListener implements View.OnClickListener {

    final Context context;

    final String message;

    /**
     * Keeps the context and message so that every click shows the same text in a fresh dialog.
     */
    ConfirmDialogClickListener(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        new MessageDialog(context)
                .buildContentView()
                .setTitleText(NativeLoader.decode(new byte[]{}, new byte[]{}))
                .setMessage(message)
                .setMessageGravity(Gravity.CENTER) // set gravity to center
                .setButtonText(NativeLoader.decode(new byte[]{}, new byte[]{}))
                .setListener(new MessageDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm(MessageDialog dialog) {
                        // The callback receives the dialog being confirmed, so it hides that
                        // dialog and not some other one.
                        dialog.hide(); // hide the dialog
                    }
                })
                .show();
    }
}
