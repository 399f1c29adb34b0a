/*
 * Lets page script close, show or lock an ActivityWebDialog through the JsBridge controller
 * interface.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;

class DialogControl implements JsBridge.ContentController {
    final ActivityWebDialog owner;

    DialogControl(ActivityWebDialog d) {
        owner = d;
    }

    @Override
    public void dismiss() {
        owner.dismiss();
    }

    @Override
    public void show() {
        // Skips show() once the host activity is finishing or destroyed, because a dialog window
        // can no longer attach then.
        if (!owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
            owner.show();
        }
    }

    @Override
    public void setCancelMode(int mode) {
        // Mode 1 makes the dialog non-cancelable; any other value makes it cancelable.
        owner.setCancelable(mode != 1);
    }
}
