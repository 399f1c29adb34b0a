/*
 * A Handler tied to a PolicyLinkSpan dialog: posting it any message closes that dialog once the
 * message's own handling is done. The owner is cast to Dialog, so it must be one at run time.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.fenterex.lib.model.ReferResolver;

class PolicyLinkSpanDismissHandler extends Handler
{
    final PolicyLinkSpan owner;

    /**
     * Uses the no-argument Handler constructor, so it must be built on a thread that has a Looper,
     * and it handles messages on that thread.
     */
    PolicyLinkSpanDismissHandler(PolicyLinkSpan owner) { this.owner = owner; }

    @Override
    public void dispatchMessage(Message msg)
    {
        // The message is dispatched normally first. Then, for every message, enableLog is
        // cleared and the owner is dismissed.
        super.dispatchMessage(msg);
        // enableLog is a static field, so clearing it affects every user of ReferResolver, not
        // only this dialog.
        ReferResolver.enableLog = false;
        ((Dialog) (Object) owner).dismiss();
    }
}
