/*
 * Lets the loading page's JS bridge drive a DialogDelegate's dialog. Dismiss, show and cancel mode
 * all go straight to owner.dialog, so that field must be set before any of these calls.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.lib.utils.DialogUtil;

class DialogDelegateOps implements DialogUtil.DialogUtilCallback
{
    final DialogDelegate owner;

    DialogDelegateOps(DialogDelegate owner) { this.owner = owner; }

    @Override
    public void dismiss() { owner.dialog.dismiss(); }

    @Override
    public void show() { owner.dialog.show(); }

    /**
     * Same rule as the other controllers: 1 locks the dialog, and any other value, including 0,
     * unlocks it.
     */
    @Override
    public void setCancelMode(int mode) { owner.dialog.setCancelable(mode != 1); }
}
